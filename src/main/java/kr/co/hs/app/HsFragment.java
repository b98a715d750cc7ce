/*
 * A base Fragment that turns toast, progress-dialog and alert-dialog requests into messages on a
 * lazily created HsHandler, and builds the actual UI in handleMessage when each message is
 * delivered. Subclasses implement the two-argument onCreateView and call setContentView from it;
 * the framework onCreateView then returns that inflated view, and findViewById searches it. One
 * dialog at a time is tracked in mDialog: a new progress or alert message dismisses a showing one
 * first, and the click and dismiss paths reset the field. Permission and activity results go to
 * optional callbacks, while preference, device-id, package and color or drawable lookups are
 * delegated to the application context cast to IHsApplication or IHsPackageManager.
 */
package kr.co.hs.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.hs.HsHandler;
import kr.co.hs.R;
import kr.co.hs.content.HsBroadcastReceiver;
import kr.co.hs.content.HsDialogInterface;
import kr.co.hs.content.advancedpreference.AdvancedPreference;

public abstract class HsFragment extends Fragment implements HsUIConstant, HsHandler.OnHandleMessage, DialogInterface.OnDismissListener, IHsPackageManager, IHsFragment, IHs, IHsRegisterBroadcastReceiver
{
    /**
     * View inflated by setContentView; if the subclass never calls it, onCreateView falls back to
     * the superclass result.
     */
    private View contentView;
    /**
     * Stored with the inflater in onCreateView so setContentView can inflate against it; both are
     * null until the framework calls onCreateView.
     */
    private ViewGroup container;
    private LayoutInflater mLayoutInflater;
    private HsHandler handler;
    /**
     * The one dialog this fragment tracks, set to null on click, dismiss or replacement so
     * isDialogShowing and later messages never act on a dialog that has already gone.
     */
    private Dialog mDialog;

    /**
     * Bookkeeping for isRegisteredReceiver only; the actual registration is done on the context,
     * and the list is kept free of duplicates.
     */
    private final ArrayList<HsBroadcastReceiver> mBroadcastReceiverList = new ArrayList<HsBroadcastReceiver>();
    /**
     * Position written and read only through the package-private accessors below.
     */
    private int mPagerAdapterPosition;

    private OnRequestResult mOnRequestResult;
    private OnRequestPermissionResult mOnRequestPermissionResult;

    public HsHandler getHandler() {
        // Created on first use with this fragment as the message callback, so sendMessage works
        // even before onCreateView has run.
        if (handler==null)
        {
            handler = new HsHandler(this);
        }
        return handler;
    }

    public Dialog getDialog()
    {
        return mDialog;
    }

    public void setDialog(Dialog dialog)
    {
        mDialog = dialog;
    }

    public boolean isDialogShowing()
    {
        if (mDialog!=null && mDialog.isShowing())
        {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        this.container = container;

        if (handler==null)
        {
            handler = new HsHandler(this);
        }

        // The subclass hook runs after the inflater and container are stored, which is what lets
        // setContentView inside it succeed.
        onCreateView(container, savedInstanceState);

        if (contentView==null)
        {
            return super.onCreateView(inflater,container,savedInstanceState);
        }
        else
        {
            return contentView;
        }

    }

    public abstract void onCreateView(ViewGroup container, Bundle savedInstanceState);

    // Message codes: 2147483644 toast, 2147483645 progress dialog, 2147483646 alert dialog, 2147483647 dismiss dialog
    @Override
    public boolean handleMessage(Message message) {
        Bundle bundle;
        String toastMessage;
        int duration;
        switch (message.what)
        {
            case 2147483645:
                // The previous dialog is dismissed before mDialog is overwritten, so it is not
                // left on screen untracked.
                if (isDialogShowing()) {mDialog.dismiss(); mDialog=null;}
                bundle = message.getData();
                String title = bundle.getString("DialogTitle");
                String msg = bundle.getString("DialogMessage");
                mDialog = ProgressDialog.show(getContext(), title, msg);
                return true;
            case 2147483644:
                bundle = message.getData();
                toastMessage = bundle.getString("ToastMessage");
                // A missing duration reads as 0, which is Toast.LENGTH_SHORT; any value other than
                // LENGTH_LONG, such as 5, also gives a short toast.
                duration = bundle.getInt("ToastDuration",0);
                if (duration == Toast.LENGTH_LONG)
                {
                    Toast.makeText(getContext(),toastMessage,Toast.LENGTH_LONG).show();
                }
                else if (duration == Toast.LENGTH_SHORT)
                {
                    Toast.makeText(getContext(),toastMessage,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getContext(),toastMessage,Toast.LENGTH_SHORT).show();
                }
                return true;
            case 2147483646:
                if (isDialogShowing()) {mDialog.dismiss(); mDialog=null;}
                bundle = message.getData();
                title = bundle.getString("DialogTitle");
                msg = bundle.getString("DialogMessage");
                String positiveCaption = bundle.getString("DialogPositiveCaption");
                String negativeCaption = bundle.getString("DialogNegativeCaption");
                String neutralCaption = bundle.getString("DialogNeutralCaption");
                // The listener travels through the Bundle as a Serializable.
                final HsDialogInterface.OnClickListener listener = (HsDialogInterface.OnClickListener) bundle.getSerializable("DialogListener");
                // The wrapper clears mDialog after delegating, so when the clicked dialog then
                // closes, the dismiss listener below finds mDialog null and does not report the
                // click a second time as BUTTON_NEGATIVE.
                HsDialogInterface.OnClickListener dialogListener = new HsDialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (listener!=null) listener.onClick(dialog,which);
                        mDialog = null;
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                if (title!=null) builder.setTitle(title);
                if (msg!=null) builder.setMessage(msg);

                if (positiveCaption!=null)
                {
                    // With no listener the positive button gets no click handler and just closes
                    // the dialog; the dismiss listener then clears mDialog.
                    builder.setPositiveButton(positiveCaption,(listener==null?null:dialogListener));
                }
                else
                {
                    // Without a caption the common_ok string is used, so every alert dialog has a
                    // positive button.
                    builder.setPositiveButton(getString(R.string.common_ok),(listener==null?null:dialogListener));
                }

                if (negativeCaption!=null)
                {
                    // Negative and neutral buttons get the wrapper even with a null listener,
                    // because the wrapper checks for null itself.
                    builder.setNegativeButton(negativeCaption,dialogListener);
                }

                if (neutralCaption!=null)
                {
                    builder.setNeutralButton(neutralCaption,dialogListener);
                }

                mDialog = builder.create();
                // A close without a button click, such as the back key, is reported to the
                // listener as BUTTON_NEGATIVE; the identity check ignores events from a dialog
                // that is no longer the tracked one.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (mDialog!=null && mDialog==dialog)
                        {
                            if (listener!=null) listener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                            mDialog = null;
                        }
                    }
                });
                mDialog.show();
                return true;
            case Integer.MAX_VALUE:
                if (isDialogShowing()) {mDialog.dismiss(); mDialog=null;}
                return true;
        }
        return false;
    }

    /**
     * Each sendMessage and sendMessageDelayed overload obtains a Message from the same handler,
     * attaches the optional object and Bundle via obtainMessage and setData, and posts it; delays
     * are in milliseconds.
     */
    public void sendMessage(int messageWhat, Object object, Bundle bundle)
    {
        Message msg = getHandler().obtainMessage(messageWhat,object);
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    public void sendMessage(int messageWhat, Bundle bundle)
    {
        Message msg = getHandler().obtainMessage(messageWhat);
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    public void sendMessage(int messageWhat, Object object)
    {
        getHandler().sendMessage(getHandler().obtainMessage(messageWhat,object));
    }

    public void sendMessage(int messageWhat)
    {
        getHandler().sendMessage(getHandler().obtainMessage(messageWhat));
    }

    public void sendMessageDelayed(int messageWhat, long delayMillis)
    {
        getHandler().sendMessageDelayed(getHandler().obtainMessage(messageWhat), delayMillis);
    }

    public void sendMessageDelayed(int messageWhat, Object object, long delayMillis)
    {
        getHandler().sendMessageDelayed(getHandler().obtainMessage(messageWhat,object), delayMillis);
    }

    public void sendMessageDelayed(int messageWhat, Bundle bundle, long delayMillis)
    {
        Message message = getHandler().obtainMessage(messageWhat);
        message.setData(bundle);
        getHandler().sendMessageDelayed(message, delayMillis);
    }

    public void sendMessageDelayed(int messageWhat, Object object, Bundle bundle, long delayMillis)
    {
        Message message = getHandler().obtainMessage(messageWhat,object);
        message.setData(bundle);
        getHandler().sendMessageDelayed(message, delayMillis);
    }

    public void showAlertDialog(String title, String message)
    {
        // The title and message keys here must match the ones handleMessage reads for code
        // 2147483646.
        Bundle bundle = new Bundle();
        bundle.putString("DialogTitle",title);
        bundle.putString("DialogMessage",message);
        sendMessage(2147483646,bundle);
    }

    public void showAlertDialog(String message)
    {
        Bundle bundle = new Bundle();
        bundle.putString("DialogMessage",message);
        sendMessage(2147483646,bundle);
    }

    public void showAlertDialog(int titleId, int msgId, int positiveBtnId, int neutralBtnId, int negativeBtnId, HsDialogInterface.OnClickListener listener)
    {
        // Every id is resolved through getString, so each one must name an existing string
        // resource.
        showAlertDialog(getString(titleId),getString(msgId),getString(positiveBtnId),getString(neutralBtnId),getString(negativeBtnId),listener);
    }

    /**
     * All String alert overloads end up here; a null caption leaves that button out, except the
     * positive one, which falls back to the default text.
     */
    public void showAlertDialog(String title, String message, String positiveCaption, String neutralCaption, String negativeCaption, HsDialogInterface.OnClickListener listener)
    {
        Bundle bundle = new Bundle();
        bundle.putString("DialogTitle",title);
        bundle.putString("DialogMessage",message);
        bundle.putString("DialogPositiveCaption",positiveCaption);
        bundle.putString("DialogNeutralCaption",neutralCaption);
        bundle.putString("DialogNegativeCaption",negativeCaption);
        bundle.putSerializable("DialogListener",listener);
        sendMessage(2147483646,bundle);
    }

    public void showAlertDialog(int titleId, int msgId, int positiveBtnId, int negativeBtnId, HsDialogInterface.OnClickListener listener)
    {
        showAlertDialog(getString(titleId),getString(msgId),getString(positiveBtnId),getString(negativeBtnId),listener);
    }

    public void showAlertDialog(String title, String message, String positiveCaption, String negativeCaption, HsDialogInterface.OnClickListener listener)
    {
        // A null neutral caption means no neutral button.
        showAlertDialog(title,message,positiveCaption,null,negativeCaption,listener);
    }

    public void showAlertDialog(int titleId, int msgId, int positiveBtnId, HsDialogInterface.OnClickListener listener)
    {
        showAlertDialog(getString(titleId),getString(msgId),getString(positiveBtnId),listener);
    }

    public void showAlertDialog(String title, String message, String positiveCaption, HsDialogInterface.OnClickListener listener)
    {
        showAlertDialog(title,message,positiveCaption,null,null,listener);
    }

    public void showAlertDialog(int msgId, int positiveBtnId, HsDialogInterface.OnClickListener listener)
    {
        showAlertDialog(getString(msgId),getString(positiveBtnId),listener);
    }

    public void showAlertDialog(String message, String positiveCaption, HsDialogInterface.OnClickListener listener)
    {
        // A null title makes handleMessage skip setTitle, so the dialog has only a message and
        // buttons.
        showAlertDialog(null,message,positiveCaption,null,null,listener);
    }

    public void showProgressDialog(String title, String message)
    {
        // Packs the title and message under the keys handleMessage reads for code 2147483645.
        Bundle bundle = new Bundle();
        bundle.putString("DialogTitle",title);
        bundle.putString("DialogMessage",message);
        sendMessage(2147483645, bundle);
    }

    public void showProgressDialog(String message)
    {
        Bundle bundle = new Bundle();
        bundle.putString("DialogMessage",message);
        sendMessage(2147483645,bundle);
    }

    public void dismissDialog()
    {
        // Posts the dismiss code, so the dialog is closed when the handler delivers the message
        // rather than immediately.
        sendMessage(Integer.MAX_VALUE);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Only clears the field; alert dialogs built in handleMessage install their own dismiss
        // listener instead of this one.
        mDialog = null;
    }

    public void setOnRequestPermissionResult(OnRequestPermissionResult onRequestPermissionResult)
    {
        mOnRequestPermissionResult = onRequestPermissionResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mOnRequestPermissionResult!=null)
        {
            // Any single non-granted entry makes the flag false, e.g. {GRANTED, DENIED} gives
            // false.
            boolean isAllPermissionsGranted = grantResults.length > 0;
            // An empty grantResults array, which comes back when the request is cancelled, does
            // not count as all granted.
            for (int grantResult:grantResults)
            {
                if (grantResult!=PackageManager.PERMISSION_GRANTED)
                {
                    isAllPermissionsGranted = false;
                    break;
                }
            }

            // The callback receives the raw arrays as well, so it can inspect which permission was
            // denied.
            mOnRequestPermissionResult.onResult(requestCode,permissions,grantResults, isAllPermissionsGranted);
        }
    }

    public void setOnRequestResult(OnRequestResult onRequestResult)
    {
        mOnRequestResult = onRequestResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (mOnRequestResult!=null)
        {
            // Forwarded after the superclass has handled the result; without a registered callback
            // the result is not passed on.
            mOnRequestResult.onActivityResult(requestCode,resultCode,data);
        }

    }

    protected void setContentView(int layoutId)
    {
        // Uses the inflater and container stored by onCreateView without attaching to the
        // container, so it must be called from the onCreateView hook or later.
        contentView = mLayoutInflater.inflate(layoutId,container,false);//전체 화면 인플레이션
    }

    protected View findViewById(int vieId)
    {
        // Searches only the view from setContentView and returns null until that has been called.
        if (contentView!=null)
        {
            return contentView.findViewById(vieId); //서브뷰 얻어오기
        }
        else
        {
            return null;
        }
    }

    protected HsActivity getHsActivity()
    {
        try
        {
            // A host activity that is not an HsActivity makes the cast fail, which is caught and
            // returned as null.
            return (HsActivity) getActivity();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public boolean onBackPressed()
    {
        // Returns true unless a subclass overrides it.
        return true;
    }

    public Context getApplicationContext()
    {
        // Needs the fragment to be attached, since getContext() returns null otherwise.
        return getContext().getApplicationContext();
    }

    public IHsApplication getHsApplication()
    {
        // The cast throws ClassCastException when the Application does not implement
        // IHsApplication.
        return (IHsApplication)getApplicationContext();
    }

    public IHsPackageManager getHsPackageManager()
    {
        return (IHsPackageManager)getApplicationContext();
    }

    @Override
    public AdvancedPreference getDefaultPreference() {

        if (getHsApplication() != null)
        {
            return getHsApplication().getDefaultPreference();
        }
        else
        {
            try
            {
                // Builds and immediately catches an exception only to print its stack trace, then
                // falls through to return null.
                throw new Exception("상위 Application 컴포넌트가 HsApplication이어야 합니다.");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public String getDeviceId() {

        if (getHsApplication() != null)
        {
            // The device id comes from the application's getDeviceId_2.
            return getHsApplication().getDeviceId_2();
        }
        else
        {
            try
            {
                throw new Exception("상위 Application 컴포넌트가 HsApplication이어야 합니다.");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /* package */ void setPagerAdapterPosition(int position)
    {
        // Stored for package code; this class itself never reads the value.
        mPagerAdapterPosition = position;
    }

    /* package */ int getPagerAdapterPosition()
    {
        return mPagerAdapterPosition;
    }

    public PackageManager getPackageManager()
    {
        // Uses the context's PackageManager directly, while the IHsPackageManager methods below go
        // through the application object.
        return getContext().getPackageManager();
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Each of these package lookups delegates to the application cast to IHsPackageManager,
        // and NameNotFoundException passes through unchanged.
        return getHsPackageManager().getApplicationInfo(packageName,flags);
    }

    @Override
    public Drawable loadIcon(String packageName) throws PackageManager.NameNotFoundException {
        return getHsPackageManager().loadIcon(packageName);
    }

    @Override
    public CharSequence loadLabel(String packageName) throws PackageManager.NameNotFoundException {
        return getHsPackageManager().loadLabel(packageName);
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return getHsPackageManager().getPackageInfo(packageName,flags);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return getHsPackageManager().getInstalledApplications(flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return getHsPackageManager().getInstalledPackages(flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
    {
        // Plain receivers go straight to the context and are not recorded, so isRegisteredReceiver
        // returns false for them.
        return getContext().registerReceiver(receiver,intentFilter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver)
    {
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public Intent registerReceiver(HsBroadcastReceiver receiver, IntentFilter intentFilter)
    {
        if (mBroadcastReceiverList!=null)
        {
            // Adding only when absent keeps one entry per receiver, although the context
            // registration below still runs on every call.
            if (!mBroadcastReceiverList.contains(receiver))
            {
                mBroadcastReceiverList.add(receiver);
            }
        }

        // The cast selects the BroadcastReceiver overload, which avoids calling this method again.
        return registerReceiver((BroadcastReceiver)receiver, intentFilter);
    }

    @Override
    public void unregisterReceiver(HsBroadcastReceiver receiver)
    {
        if (mBroadcastReceiverList!=null)
        {
            if (mBroadcastReceiverList.contains(receiver))
            {
                // The entry is removed from the list before the context unregisters the receiver.
                mBroadcastReceiverList.remove(receiver);
            }
        }

        // Same cast as in registerReceiver, to reach the plain overload.
        unregisterReceiver((BroadcastReceiver) receiver);
    }

    @Override
    public boolean isRegisteredReceiver(HsBroadcastReceiver receiver)
    {
        // Answers from the list alone, without asking the context.
        if (mBroadcastReceiverList!=null)
        {
            if (mBroadcastReceiverList.contains(receiver))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showToast(int messageId, int duration)
    {
        // Resolves the string resource before posting, so the id must exist.
        showToast(getString(messageId), duration);
    }

    @Override
    public void showToast(String message, int duration)
    {
        Bundle bundle = new Bundle();
        bundle.putString("ToastMessage",message);
        bundle.putInt("ToastDuration",duration);
        // Only posts the toast code; the duration is interpreted later in handleMessage.
        sendMessage(2147483644,bundle);
    }

    @Override
    public int getColorCompat(int id)
    {
        IHsApplication app = getHsApplication();
        if (app != null)
        {
            return app.getColorCompat(id);
        }
        // Returns 0 if the application reference is null.
        return 0;
    }

    @Override
    public Drawable getDrawableCompat(int id)
    {
        IHsApplication app = getHsApplication();
        if (app!=null)
        {
            return app.getDrawableCompat(id);
        }
        // Returns null if the application reference is null, as in getColorCompat.
        return null;
    }
}
