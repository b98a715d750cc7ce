#!/usr/bin/env python3
"""The resource step of the Maven build (exec-maven-plugin, phase generate-sources).

1. Copies src/main/java into target/src-built, less the files that not-built.txt lists.
2. Puts each AAR's classes on the class path (main AARs into target/classes, test AARs into
   target/test-classes) and unpacks its res/ with the rewrites that Debian's aapt 1 needs.
3. Runs aapt: R for the app and for each library package, and the resource APK.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(BASE, 'target')
SRC = os.path.join(BASE, 'src', 'main', 'java')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src', 'main', 'res')
ASSETS = os.path.join(BASE, 'src', 'main', 'assets')


def sync_sources():
    skip = set()
    with open(os.path.join(BASE, 'not-built.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                skip.add(os.path.normpath(os.path.join(BASE, line)))
    out = os.path.join(TARGET, 'src-built')
    wanted = set()
    for root, _, files in os.walk(SRC):
        for name in files:
            src = os.path.join(root, name)
            if src in skip:
                continue
            dst = os.path.join(out, os.path.relpath(src, SRC))
            wanted.add(dst)
            if not os.path.exists(dst) or os.path.getmtime(dst) != os.path.getmtime(src):
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(src, dst)
    for root, _, files in os.walk(out):
        for name in files:
            path = os.path.join(root, name)
            if path not in wanted:
                os.remove(path)


def unpack_classes(aar, zf, dest):
    for entry in zf.namelist():
        if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
            with zf.open(entry) as jar_data:
                tmp = os.path.join(TARGET, 'aapt', 'tmp.jar')
                with open(tmp, 'wb') as f:
                    shutil.copyfileobj(jar_data, f)
                with zipfile.ZipFile(tmp) as jar:
                    for name in jar.namelist():
                        if not name.startswith('META-INF/') or name.endswith('.kotlin_module'):
                            jar.extract(name, dest)
                os.remove(tmp)


ATTR = re.compile(r'<attr\b[^>]*?/>|<attr\b[^>]*?[^/]>.*?</attr>', re.S)
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
NAME = re.compile(r'\bname="([^"]+)"')


def dedupe_styleable(m):
    seen = set()

    def keep_first(a):
        name = NAME.search(a.group(0)).group(1)
        if name in seen:
            return ''
        seen.add(name)
        return a.group(0)
    return m.group(1) + ATTR.sub(keep_first, m.group(2)) + m.group(3)


def drop_android_format(m):
    tag = m.group(0)
    if 'name="android:' in tag:
        tag = re.sub(r'\s+format="[^"]*"', '', tag)
    return tag


def rewrite_res(res_dir):
    """The rewrites aapt 1 needs in library res/ (never in the app's own files)."""
    macros = {}
    values = []
    for root, _, files in os.walk(res_dir):
        for name in files:
            path = os.path.join(root, name)
            if not name.endswith('.xml'):
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            orig = text
            if os.path.basename(root).startswith('values'):
                text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = STYLEABLE.sub(dedupe_styleable, text)
                text = re.sub(r'<attr\b[^>]*>', drop_android_format, text)
                for mname, mval in re.findall(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
                    macros[mname] = mval.strip()
                text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', text, flags=re.S)
                text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                              r'<item format="fraction" name="\1" type="dimen">\2</item>', text)
                values.append(path)
            elif os.path.basename(root).startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            if text != orig:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text)
    if macros:
        for root, _, files in os.walk(res_dir):
            for name in files:
                if name.endswith('.xml'):
                    path = os.path.join(root, name)
                    with open(path, encoding='utf-8') as f:
                        text = f.read()
                    new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                    if new != text:
                        with open(path, 'w', encoding='utf-8') as f:
                            f.write(new)


def unpack_aars():
    """Returns the res/ folders of the main AARs and the packages that get an R."""
    res_dirs, packages = [], []
    for kind, classes in (('main', 'classes'), ('test', 'test-classes')):
        aar_dir = os.path.join(TARGET, 'aars', kind)
        dest = os.path.join(TARGET, classes)
        stamp = os.path.join(dest, '.aars-kotlin-module-' + kind)
        aars = sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar')) if os.path.isdir(aar_dir) else []
        done = open(stamp).read().split('\n') if os.path.exists(stamp) else []
        fresh = done != aars
        for aar in aars:
            name = aar[:-4]
            res_out = os.path.join(TARGET, 'aar-res', name)
            with zipfile.ZipFile(os.path.join(aar_dir, aar)) as zf:
                entries = zf.namelist()
                if fresh:
                    unpack_classes(aar, zf, dest)
                if kind != 'main':
                    continue
                manifest = zf.read('AndroidManifest.xml').decode('utf-8')
                package = re.search(r'package="([^"]+)"', manifest).group(1)
                has_r = 'R.txt' in entries and zf.getinfo('R.txt').file_size > 0
                if has_r and package not in packages:
                    packages.append(package)
                if any(e.startswith('res/') and not e.endswith('/') for e in entries):
                    if fresh or not os.path.isdir(res_out):
                        shutil.rmtree(res_out, ignore_errors=True)
                        for e in entries:
                            if e.startswith('res/') and not e.endswith('/'):
                                zf.extract(e, res_out)
                        rewrite_res(os.path.join(res_out, 'res'))
                    res_dirs.append(os.path.join(res_out, 'res'))
        os.makedirs(dest, exist_ok=True)
        with open(stamp, 'w') as f:
            f.write('\n'.join(aars))
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
           '-I', os.path.join(TARGET, 'aapt', 'android-platform.jar'),
           '-J', gen, '-F', apk, '-S', APP_RES]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    packages = [p for p in packages if p != 'kr.co.hs.securefile']
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    return apk


def write_test_config(apk):
    path = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    assets = ASSETS if os.path.isdir(ASSETS) else os.path.join(TARGET, 'aapt')
    with open(path, 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=kr.co.hs.securefile\n')


if __name__ == '__main__':
    sync_sources()
    res, pkgs = unpack_aars()
    write_test_config(run_aapt(res, pkgs))
