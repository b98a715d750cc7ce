/*
 * Maps the app's layout resources to their data binding classes for the androidx data binding
 * library, whose DataBinderMapper methods this class overrides. A layout resource id is first
 * turned into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. That number picks a switch
 * case, which checks the root view's tag string and builds the matching binding object.
 * getLayoutId runs the other way, from a tag string back to the resource id, and
 * convertBrIdToString turns a binding variable id into its name. All tables are static and filled
 * once by static initializers, so every instance method only reads them.
 */
package kr.co.hs.securefile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.hs.securefile.databinding.ActivityAdminDisableLockSettingsBindingImpl;
import kr.co.hs.securefile.databinding.ActivityAdminMainBindingImpl;
import kr.co.hs.securefile.databinding.ActivityAppBindingImpl;
import kr.co.hs.securefile.databinding.ActivityBackupBindingImpl;
import kr.co.hs.securefile.databinding.ActivityContainerBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2BackupBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2FileExplorerBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2LockPasswordBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2LockPatternBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2LockPinBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2MainBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2SelectionListBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2SettingsBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2SigninBindingImpl;
import kr.co.hs.securefile.databinding.ActivityV2ViewerImageBindingImpl;
import kr.co.hs.securefile.databinding.ItemAdBindingImpl;
import kr.co.hs.securefile.databinding.ItemAdminMainBindingImpl;
import kr.co.hs.securefile.databinding.ItemAppBindingImpl;
import kr.co.hs.securefile.databinding.ItemContentsBindingImpl;
import kr.co.hs.securefile.databinding.ItemFileBindingImpl;
import kr.co.hs.securefile.databinding.ItemFileInfoBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2AdGridModelBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2AdModelBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2AppBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2AppModelSelectionBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2FileGridModelBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2FileModelBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2FileModelSelectionBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2FilepathModelBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2ProgressBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2ViewerImageListBindingImpl;
import kr.co.hs.securefile.databinding.ItemV2ViewerImagePageBindingImpl;
import kr.co.hs.securefile.databinding.LayoutAdminDisableLockForSupportBindingImpl;
import kr.co.hs.securefile.databinding.LayoutAppBindingImpl;
import kr.co.hs.securefile.databinding.LayoutDialogNoticeBindingImpl;
import kr.co.hs.securefile.databinding.LayoutFileInformationBindingImpl;
import kr.co.hs.securefile.databinding.LayoutPasswordlockBindingImpl;
import kr.co.hs.securefile.databinding.LayoutPatternlockBindingImpl;
import kr.co.hs.securefile.databinding.LayoutPinlockBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2AppListBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2CheckCredentialBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2EditTextBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2FileExplorerBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2GuideAlertBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2GuideBackgroundBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2MediaBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2ReauthenticateBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2ResetPasswordBindingImpl;
import kr.co.hs.securefile.databinding.LayoutV2SignupBindingImpl;

/**
 * Instances hold no fields of their own. Every lookup goes through the static tables below, so any
 * number of instances give the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 49 with no gaps or repeats. They start at 1 because
   * SparseIntArray.get returns 0 for an absent key, so 0 has to mean an unknown layout in
   * getDataBinder. A new layout needs four things: a number here, a put in the static block, a
   * case in the single-view getDataBinder and a tag entry in InnerLayoutIdLookup. Without all
   * four, one of the paths will not find it. Two constants with the same value would not compile
   * as switch labels.
   */
  private static final int LAYOUT_ACTIVITYADMINDISABLELOCKSETTINGS = 1;

  private static final int LAYOUT_ACTIVITYADMINMAIN = 2;

  private static final int LAYOUT_ACTIVITYAPP = 3;

  private static final int LAYOUT_ACTIVITYBACKUP = 4;

  private static final int LAYOUT_ACTIVITYCONTAINER = 5;

  private static final int LAYOUT_ACTIVITYV2BACKUP = 6;

  private static final int LAYOUT_ACTIVITYV2FILEEXPLORER = 7;

  private static final int LAYOUT_ACTIVITYV2LOCKPASSWORD = 8;

  private static final int LAYOUT_ACTIVITYV2LOCKPATTERN = 9;

  private static final int LAYOUT_ACTIVITYV2LOCKPIN = 10;

  private static final int LAYOUT_ACTIVITYV2MAIN = 11;

  private static final int LAYOUT_ACTIVITYV2SELECTIONLIST = 12;

  private static final int LAYOUT_ACTIVITYV2SETTINGS = 13;

  private static final int LAYOUT_ACTIVITYV2SIGNIN = 14;

  private static final int LAYOUT_ACTIVITYV2VIEWERIMAGE = 15;

  /**
   * Numbers 16 to 32 cover the item_ layouts. The puts and cases refer to these values by name, so
   * their order has no effect as long as each value stays unique and above zero.
   */
  private static final int LAYOUT_ITEMAD = 16;

  private static final int LAYOUT_ITEMADMINMAIN = 17;

  private static final int LAYOUT_ITEMAPP = 18;

  private static final int LAYOUT_ITEMCONTENTS = 19;

  private static final int LAYOUT_ITEMFILE = 20;

  private static final int LAYOUT_ITEMFILEINFO = 21;

  private static final int LAYOUT_ITEMV2ADGRIDMODEL = 22;

  private static final int LAYOUT_ITEMV2ADMODEL = 23;

  private static final int LAYOUT_ITEMV2APP = 24;

  private static final int LAYOUT_ITEMV2APPMODELSELECTION = 25;

  private static final int LAYOUT_ITEMV2FILEGRIDMODEL = 26;

  private static final int LAYOUT_ITEMV2FILEMODEL = 27;

  private static final int LAYOUT_ITEMV2FILEMODELSELECTION = 28;

  private static final int LAYOUT_ITEMV2FILEPATHMODEL = 29;

  private static final int LAYOUT_ITEMV2PROGRESS = 30;

  private static final int LAYOUT_ITEMV2VIEWERIMAGELIST = 31;

  private static final int LAYOUT_ITEMV2VIEWERIMAGEPAGE = 32;

  /**
   * Numbers 33 to 49 cover the layout_ resources. The range closes at 49, which is the starting
   * capacity passed to both layout lookup tables.
   */
  private static final int LAYOUT_LAYOUTADMINDISABLELOCKFORSUPPORT = 33;

  private static final int LAYOUT_LAYOUTAPP = 34;

  private static final int LAYOUT_LAYOUTDIALOGNOTICE = 35;

  private static final int LAYOUT_LAYOUTFILEINFORMATION = 36;

  private static final int LAYOUT_LAYOUTPASSWORDLOCK = 37;

  private static final int LAYOUT_LAYOUTPATTERNLOCK = 38;

  private static final int LAYOUT_LAYOUTPINLOCK = 39;

  private static final int LAYOUT_LAYOUTV2APPLIST = 40;

  private static final int LAYOUT_LAYOUTV2CHECKCREDENTIAL = 41;

  private static final int LAYOUT_LAYOUTV2EDITTEXT = 42;

  private static final int LAYOUT_LAYOUTV2FILEEXPLORER = 43;

  private static final int LAYOUT_LAYOUTV2GUIDEALERT = 44;

  private static final int LAYOUT_LAYOUTV2GUIDEBACKGROUND = 45;

  private static final int LAYOUT_LAYOUTV2MEDIA = 46;

  private static final int LAYOUT_LAYOUTV2REAUTHENTICATE = 47;

  private static final int LAYOUT_LAYOUTV2RESETPASSWORD = 48;

  private static final int LAYOUT_LAYOUTV2SIGNUP = 49;

  /**
   * Keys are R.layout resource ids and values are the local numbers above. 49 is only the starting
   * capacity; the array grows if more puts are added. Reading a key that was never put yields 0,
   * which both getDataBinder overloads treat as a layout this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(49);

  static {
    // The static block runs once, when the class is initialized, so the table is full before any
    // getDataBinder call can read it. There is exactly one put for each local number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_admin_disable_lock_settings, LAYOUT_ACTIVITYADMINDISABLELOCKSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_admin_main, LAYOUT_ACTIVITYADMINMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_app, LAYOUT_ACTIVITYAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_backup, LAYOUT_ACTIVITYBACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_container, LAYOUT_ACTIVITYCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_backup, LAYOUT_ACTIVITYV2BACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_file_explorer, LAYOUT_ACTIVITYV2FILEEXPLORER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_lock_password, LAYOUT_ACTIVITYV2LOCKPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_lock_pattern, LAYOUT_ACTIVITYV2LOCKPATTERN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_lock_pin, LAYOUT_ACTIVITYV2LOCKPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_main, LAYOUT_ACTIVITYV2MAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_selection_list, LAYOUT_ACTIVITYV2SELECTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_settings, LAYOUT_ACTIVITYV2SETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_signin, LAYOUT_ACTIVITYV2SIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.activity_v2_viewer_image, LAYOUT_ACTIVITYV2VIEWERIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_ad, LAYOUT_ITEMAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_admin_main, LAYOUT_ITEMADMINMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_app, LAYOUT_ITEMAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_contents, LAYOUT_ITEMCONTENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_file, LAYOUT_ITEMFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_file_info, LAYOUT_ITEMFILEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_ad_grid_model, LAYOUT_ITEMV2ADGRIDMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_ad_model, LAYOUT_ITEMV2ADMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_app, LAYOUT_ITEMV2APP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_app_model_selection, LAYOUT_ITEMV2APPMODELSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_file_grid_model, LAYOUT_ITEMV2FILEGRIDMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_file_model, LAYOUT_ITEMV2FILEMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_file_model_selection, LAYOUT_ITEMV2FILEMODELSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_filepath_model, LAYOUT_ITEMV2FILEPATHMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_progress, LAYOUT_ITEMV2PROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_viewer_image_list, LAYOUT_ITEMV2VIEWERIMAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.item_v2_viewer_image_page, LAYOUT_ITEMV2VIEWERIMAGEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_admin_disable_lock_for_support, LAYOUT_LAYOUTADMINDISABLELOCKFORSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_app, LAYOUT_LAYOUTAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_dialog_notice, LAYOUT_LAYOUTDIALOGNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_file_information, LAYOUT_LAYOUTFILEINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_passwordlock, LAYOUT_LAYOUTPASSWORDLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_patternlock, LAYOUT_LAYOUTPATTERNLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_pinlock, LAYOUT_LAYOUTPINLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_app_list, LAYOUT_LAYOUTV2APPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_check_credential, LAYOUT_LAYOUTV2CHECKCREDENTIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_edit_text, LAYOUT_LAYOUTV2EDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_file_explorer, LAYOUT_LAYOUTV2FILEEXPLORER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_guide_alert, LAYOUT_LAYOUTV2GUIDEALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_guide_background, LAYOUT_LAYOUTV2GUIDEBACKGROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_media, LAYOUT_LAYOUTV2MEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_reauthenticate, LAYOUT_LAYOUTV2REAUTHENTICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_reset_password, LAYOUT_LAYOUTV2RESETPASSWORD);
    // A later put with the same key replaces the earlier value, because SparseIntArray keeps one
    // value per key. For that reason each layout must appear here only once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.hs.securefile.R.layout.layout_v2_signup, LAYOUT_LAYOUTV2SIGNUP);
  }

  /**
   * Builds the binding for a view inflated from layoutId, or returns null when layoutId is not in
   * INTERNAL_LAYOUT_ID_LOOKUP. For a known layout, the view's tag must be the exact string for
   * that layout; otherwise an exception is thrown instead of null being returned. Example:
   * layoutId = R.layout.item_file maps to 20, so case LAYOUT_ITEMFILE compares the tag with
   * "layout/item_file_0" and, on a match, returns new ItemFileBindingImpl(component, view).
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id comes back as 0 here rather than raising an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the numbers 1 to 49 pass. A 0 skips the whole block and falls through to return null,
    // and neither the view nor its tag is touched in that case.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A null view reaching this line would throw
      // NullPointerException at this call.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails here with RuntimeException, before any
      // case is tried.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case tests its own tag by calling equals on a string literal, so a tag that is not a
      // String never matches and reaches that case's IllegalArgumentException. Every case either
      // returns or throws, so no case falls through to the next.
      switch(localizedLayoutId) {
        // The comparison is exact and case-sensitive. For activity_admin_disable_lock_settings
        // only "layout/activity_admin_disable_lock_settings_0" is accepted.
        case  LAYOUT_ACTIVITYADMINDISABLELOCKSETTINGS: {
          if("layout/activity_admin_disable_lock_settings_0".equals(tag)) {
            // The component argument is passed unchanged to the binding constructor; this mapper
            // never inspects it.
            return new ActivityAdminDisableLockSettingsBindingImpl(component, view);
          }
          // The message includes the received tag. For example, a view tagged
          // "layout/activity_admin_main_0" that arrives at this case reports that value.
          throw new IllegalArgumentException("The tag for activity_admin_disable_lock_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADMINMAIN: {
          if("layout/activity_admin_main_0".equals(tag)) {
            return new ActivityAdminMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_admin_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPP: {
          if("layout/activity_app_0".equals(tag)) {
            return new ActivityAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBACKUP: {
          if("layout/activity_backup_0".equals(tag)) {
            return new ActivityBackupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTAINER: {
          if("layout/activity_container_0".equals(tag)) {
            return new ActivityContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2BACKUP: {
          if("layout/activity_v2_backup_0".equals(tag)) {
            return new ActivityV2BackupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2FILEEXPLORER: {
          if("layout/activity_v2_file_explorer_0".equals(tag)) {
            return new ActivityV2FileExplorerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_file_explorer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2LOCKPASSWORD: {
          if("layout/activity_v2_lock_password_0".equals(tag)) {
            return new ActivityV2LockPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_lock_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2LOCKPATTERN: {
          if("layout/activity_v2_lock_pattern_0".equals(tag)) {
            return new ActivityV2LockPatternBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_lock_pattern is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2LOCKPIN: {
          if("layout/activity_v2_lock_pin_0".equals(tag)) {
            return new ActivityV2LockPinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_lock_pin is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2MAIN: {
          if("layout/activity_v2_main_0".equals(tag)) {
            return new ActivityV2MainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2SELECTIONLIST: {
          if("layout/activity_v2_selection_list_0".equals(tag)) {
            return new ActivityV2SelectionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_selection_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2SETTINGS: {
          if("layout/activity_v2_settings_0".equals(tag)) {
            return new ActivityV2SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2SIGNIN: {
          if("layout/activity_v2_signin_0".equals(tag)) {
            return new ActivityV2SigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_signin is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYV2VIEWERIMAGE: {
          if("layout/activity_v2_viewer_image_0".equals(tag)) {
            return new ActivityV2ViewerImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_v2_viewer_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAD: {
          if("layout/item_ad_0".equals(tag)) {
            return new ItemAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADMINMAIN: {
          if("layout/item_admin_main_0".equals(tag)) {
            return new ItemAdminMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_admin_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPP: {
          if("layout/item_app_0".equals(tag)) {
            return new ItemAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTENTS: {
          if("layout/item_contents_0".equals(tag)) {
            return new ItemContentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contents is invalid. Received: " + tag);
        }
        // Worked path: getDataBinder(component, view, R.layout.item_file) looks up 20 and arrives
        // here. It succeeds only if view.getTag() equals "layout/item_file_0". A view tagged
        // "layout/item_file_info_0" would throw, even though that string is valid for case 21,
        // because each case checks only its own tag.
        case  LAYOUT_ITEMFILE: {
          if("layout/item_file_0".equals(tag)) {
            return new ItemFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILEINFO: {
          if("layout/item_file_info_0".equals(tag)) {
            return new ItemFileInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_file_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2ADGRIDMODEL: {
          if("layout/item_v2_ad_grid_model_0".equals(tag)) {
            return new ItemV2AdGridModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_ad_grid_model is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2ADMODEL: {
          if("layout/item_v2_ad_model_0".equals(tag)) {
            return new ItemV2AdModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_ad_model is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2APP: {
          if("layout/item_v2_app_0".equals(tag)) {
            return new ItemV2AppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2APPMODELSELECTION: {
          if("layout/item_v2_app_model_selection_0".equals(tag)) {
            return new ItemV2AppModelSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_app_model_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2FILEGRIDMODEL: {
          if("layout/item_v2_file_grid_model_0".equals(tag)) {
            return new ItemV2FileGridModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_file_grid_model is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2FILEMODEL: {
          if("layout/item_v2_file_model_0".equals(tag)) {
            return new ItemV2FileModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_file_model is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2FILEMODELSELECTION: {
          if("layout/item_v2_file_model_selection_0".equals(tag)) {
            return new ItemV2FileModelSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_file_model_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2FILEPATHMODEL: {
          if("layout/item_v2_filepath_model_0".equals(tag)) {
            return new ItemV2FilepathModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_filepath_model is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2PROGRESS: {
          if("layout/item_v2_progress_0".equals(tag)) {
            return new ItemV2ProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2VIEWERIMAGELIST: {
          if("layout/item_v2_viewer_image_list_0".equals(tag)) {
            return new ItemV2ViewerImageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_viewer_image_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2VIEWERIMAGEPAGE: {
          if("layout/item_v2_viewer_image_page_0".equals(tag)) {
            return new ItemV2ViewerImagePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_viewer_image_page is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADMINDISABLELOCKFORSUPPORT: {
          if("layout/layout_admin_disable_lock_for_support_0".equals(tag)) {
            return new LayoutAdminDisableLockForSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_admin_disable_lock_for_support is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAPP: {
          if("layout/layout_app_0".equals(tag)) {
            return new LayoutAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_app is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGNOTICE: {
          if("layout/layout_dialog_notice_0".equals(tag)) {
            return new LayoutDialogNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFILEINFORMATION: {
          if("layout/layout_file_information_0".equals(tag)) {
            return new LayoutFileInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_file_information is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPASSWORDLOCK: {
          if("layout/layout_passwordlock_0".equals(tag)) {
            return new LayoutPasswordlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_passwordlock is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPATTERNLOCK: {
          if("layout/layout_patternlock_0".equals(tag)) {
            return new LayoutPatternlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_patternlock is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPINLOCK: {
          if("layout/layout_pinlock_0".equals(tag)) {
            return new LayoutPinlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_pinlock is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2APPLIST: {
          if("layout/layout_v2_app_list_0".equals(tag)) {
            return new LayoutV2AppListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_app_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2CHECKCREDENTIAL: {
          if("layout/layout_v2_check_credential_0".equals(tag)) {
            return new LayoutV2CheckCredentialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_check_credential is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2EDITTEXT: {
          if("layout/layout_v2_edit_text_0".equals(tag)) {
            return new LayoutV2EditTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2FILEEXPLORER: {
          if("layout/layout_v2_file_explorer_0".equals(tag)) {
            return new LayoutV2FileExplorerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_file_explorer is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2GUIDEALERT: {
          if("layout/layout_v2_guide_alert_0".equals(tag)) {
            return new LayoutV2GuideAlertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_guide_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2GUIDEBACKGROUND: {
          if("layout/layout_v2_guide_background_0".equals(tag)) {
            return new LayoutV2GuideBackgroundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_guide_background is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2MEDIA: {
          if("layout/layout_v2_media_0".equals(tag)) {
            return new LayoutV2MediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_media is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2REAUTHENTICATE: {
          if("layout/layout_v2_reauthenticate_0".equals(tag)) {
            return new LayoutV2ReauthenticateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_reauthenticate is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTV2RESETPASSWORD: {
          if("layout/layout_v2_reset_password_0".equals(tag)) {
            return new LayoutV2ResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_reset_password is invalid. Received: " + tag);
        }
        // This is the last case, for local number 49. Values in this switch come only from
        // INTERNAL_LAYOUT_ID_LOOKUP, so every value from 1 to 49 hits one of the 49 cases and no
        // default is needed.
        case  LAYOUT_LAYOUTV2SIGNUP: {
          if("layout/layout_v2_signup_0".equals(tag)) {
            return new LayoutV2SignupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_v2_signup is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in the table, since every case above returns or throws.
    return null;
  }

  /**
   * Overload that takes several root views. It returns null for a null or empty array. For a known
   * layout it requires the first view to have a tag, and after that check it returns null in every
   * case, because it has no switch of layout cases.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The emptiness check comes first so that views[0] below cannot go out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view overload; 0 means the layout is not in the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined and the other views are not read. A null element at
      // index 0 throws NullPointerException here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Thrown for known layouts only, which mirrors the check in the single-view overload.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that gets past the checks ends here with null, whether or not the layout is
    // known.
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: it turns a tag string such as "layout/item_file_0"
   * into R.layout.item_file. It returns 0 for a null or unknown tag, the same value
   * INTERNAL_LAYOUT_ID_LOOKUP gives for an absent key, so 0 means "no layout" in both directions.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before the map lookup. No null key is ever stored, so this early return gives the
    // same 0 without touching InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs that class's static initializer. The tag
    // map is therefore built the first time a tag is looked up, not when this class is
    // initialized.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A null from the map becomes 0; a non-null Integer is unboxed to its int value.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name registered for a binding variable id, or null when the id has no entry,
   * because SparseArray.get yields null for an absent key. Examples: 13 gives "viewModel", 0 gives
   * "_all" and 15 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As in getLayoutId, the first call here initializes InnerBrLookup and fills its table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding exactly one mapper from the data binding library's
   * base adapters package. The list is sized for that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh instance is created on every call, and this class keeps no reference to it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table used by convertBrIdToString. As a nested class, its static
   * block runs only when sKeys is first read.
   */
  private static class InnerBrLookup {
    /**
     * The ids 0 to 14 are dense, which gives 15 entries, the same as the starting capacity.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      // Id 0 maps to "_all", and the names for ids 1 to 14 follow in alphabetical order. Each id
      // must stay unique, since a second put with the same key replaces the first name.
      sKeys.put(0, "_all");
      sKeys.put(1, "act");
      sKeys.put(2, "contents");
      sKeys.put(3, "fragment");
      sKeys.put(4, "icon");
      sKeys.put(5, "iconResId");
      sKeys.put(6, "isChecked");
      sKeys.put(7, "isLoading");
      sKeys.put(8, "isRoot");
      sKeys.put(9, "isSelected");
      sKeys.put(10, "item");
      sKeys.put(11, "label");
      sKeys.put(12, "model");
      sKeys.put(13, "viewModel");
      // A lookup of 15 or above, or of a negative id, finds no entry and returns null.
      sKeys.put(14, "vm");
    }
  }

  /**
   * Holder for the tag-to-layout map, which only getLayoutId uses. Its keys mirror the tag strings
   * checked in the single-view getDataBinder, one per layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are full tag strings and values are R.layout ids. 49 is only the starting capacity; the
     * HashMap resizes on its own when needed.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(49);

    static {
      // Each key here must be the same literal that the matching switch case in getDataBinder
      // compares against. If the two differ, getLayoutId can return a layout whose binding then
      // rejects that same tag.
      sKeys.put("layout/activity_admin_disable_lock_settings_0", kr.co.hs.securefile.R.layout.activity_admin_disable_lock_settings);
      sKeys.put("layout/activity_admin_main_0", kr.co.hs.securefile.R.layout.activity_admin_main);
      sKeys.put("layout/activity_app_0", kr.co.hs.securefile.R.layout.activity_app);
      sKeys.put("layout/activity_backup_0", kr.co.hs.securefile.R.layout.activity_backup);
      sKeys.put("layout/activity_container_0", kr.co.hs.securefile.R.layout.activity_container);
      sKeys.put("layout/activity_v2_backup_0", kr.co.hs.securefile.R.layout.activity_v2_backup);
      sKeys.put("layout/activity_v2_file_explorer_0", kr.co.hs.securefile.R.layout.activity_v2_file_explorer);
      sKeys.put("layout/activity_v2_lock_password_0", kr.co.hs.securefile.R.layout.activity_v2_lock_password);
      sKeys.put("layout/activity_v2_lock_pattern_0", kr.co.hs.securefile.R.layout.activity_v2_lock_pattern);
      sKeys.put("layout/activity_v2_lock_pin_0", kr.co.hs.securefile.R.layout.activity_v2_lock_pin);
      sKeys.put("layout/activity_v2_main_0", kr.co.hs.securefile.R.layout.activity_v2_main);
      sKeys.put("layout/activity_v2_selection_list_0", kr.co.hs.securefile.R.layout.activity_v2_selection_list);
      sKeys.put("layout/activity_v2_settings_0", kr.co.hs.securefile.R.layout.activity_v2_settings);
      sKeys.put("layout/activity_v2_signin_0", kr.co.hs.securefile.R.layout.activity_v2_signin);
      sKeys.put("layout/activity_v2_viewer_image_0", kr.co.hs.securefile.R.layout.activity_v2_viewer_image);
      sKeys.put("layout/item_ad_0", kr.co.hs.securefile.R.layout.item_ad);
      sKeys.put("layout/item_admin_main_0", kr.co.hs.securefile.R.layout.item_admin_main);
      sKeys.put("layout/item_app_0", kr.co.hs.securefile.R.layout.item_app);
      sKeys.put("layout/item_contents_0", kr.co.hs.securefile.R.layout.item_contents);
      sKeys.put("layout/item_file_0", kr.co.hs.securefile.R.layout.item_file);
      sKeys.put("layout/item_file_info_0", kr.co.hs.securefile.R.layout.item_file_info);
      sKeys.put("layout/item_v2_ad_grid_model_0", kr.co.hs.securefile.R.layout.item_v2_ad_grid_model);
      sKeys.put("layout/item_v2_ad_model_0", kr.co.hs.securefile.R.layout.item_v2_ad_model);
      sKeys.put("layout/item_v2_app_0", kr.co.hs.securefile.R.layout.item_v2_app);
      sKeys.put("layout/item_v2_app_model_selection_0", kr.co.hs.securefile.R.layout.item_v2_app_model_selection);
      sKeys.put("layout/item_v2_file_grid_model_0", kr.co.hs.securefile.R.layout.item_v2_file_grid_model);
      sKeys.put("layout/item_v2_file_model_0", kr.co.hs.securefile.R.layout.item_v2_file_model);
      sKeys.put("layout/item_v2_file_model_selection_0", kr.co.hs.securefile.R.layout.item_v2_file_model_selection);
      sKeys.put("layout/item_v2_filepath_model_0", kr.co.hs.securefile.R.layout.item_v2_filepath_model);
      sKeys.put("layout/item_v2_progress_0", kr.co.hs.securefile.R.layout.item_v2_progress);
      sKeys.put("layout/item_v2_viewer_image_list_0", kr.co.hs.securefile.R.layout.item_v2_viewer_image_list);
      sKeys.put("layout/item_v2_viewer_image_page_0", kr.co.hs.securefile.R.layout.item_v2_viewer_image_page);
      sKeys.put("layout/layout_admin_disable_lock_for_support_0", kr.co.hs.securefile.R.layout.layout_admin_disable_lock_for_support);
      sKeys.put("layout/layout_app_0", kr.co.hs.securefile.R.layout.layout_app);
      sKeys.put("layout/layout_dialog_notice_0", kr.co.hs.securefile.R.layout.layout_dialog_notice);
      sKeys.put("layout/layout_file_information_0", kr.co.hs.securefile.R.layout.layout_file_information);
      sKeys.put("layout/layout_passwordlock_0", kr.co.hs.securefile.R.layout.layout_passwordlock);
      sKeys.put("layout/layout_patternlock_0", kr.co.hs.securefile.R.layout.layout_patternlock);
      sKeys.put("layout/layout_pinlock_0", kr.co.hs.securefile.R.layout.layout_pinlock);
      sKeys.put("layout/layout_v2_app_list_0", kr.co.hs.securefile.R.layout.layout_v2_app_list);
      sKeys.put("layout/layout_v2_check_credential_0", kr.co.hs.securefile.R.layout.layout_v2_check_credential);
      sKeys.put("layout/layout_v2_edit_text_0", kr.co.hs.securefile.R.layout.layout_v2_edit_text);
      sKeys.put("layout/layout_v2_file_explorer_0", kr.co.hs.securefile.R.layout.layout_v2_file_explorer);
      sKeys.put("layout/layout_v2_guide_alert_0", kr.co.hs.securefile.R.layout.layout_v2_guide_alert);
      sKeys.put("layout/layout_v2_guide_background_0", kr.co.hs.securefile.R.layout.layout_v2_guide_background);
      sKeys.put("layout/layout_v2_media_0", kr.co.hs.securefile.R.layout.layout_v2_media);
      sKeys.put("layout/layout_v2_reauthenticate_0", kr.co.hs.securefile.R.layout.layout_v2_reauthenticate);
      sKeys.put("layout/layout_v2_reset_password_0", kr.co.hs.securefile.R.layout.layout_v2_reset_password);
      // This is the last of the 49 entries, one for each local number from 1 to 49 in the outer
      // class.
      sKeys.put("layout/layout_v2_signup_0", kr.co.hs.securefile.R.layout.layout_v2_signup);
    }
  }
}
