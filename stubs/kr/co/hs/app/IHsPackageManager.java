// Replacement for the maker's library IHsPackageManager: the package queries HsFragment forwards.
package kr.co.hs.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

public interface IHsPackageManager {
    ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;
    Drawable loadIcon(String packageName) throws PackageManager.NameNotFoundException;
    CharSequence loadLabel(String packageName) throws PackageManager.NameNotFoundException;
    PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;
    List<ApplicationInfo> getInstalledApplications(int flags);
    List<PackageInfo> getInstalledPackages(int flags);
}
