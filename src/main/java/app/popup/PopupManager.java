package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

import app.util.DeviceInfo;
import app.util.LtcUtils;

/**
 * Holds one dialog per field. Each show call overwrites its field, so dismissAll reaches only the
 * most recently assigned dialog of each kind.
 */
public class PopupManager {
    public interface PopupCallback {
        void onConfirm();
    }

    public Context context;
    public AutoLogoutDialog mainDialog;
    public AutoLogoutDialog mLtcPopup;
    public AutoLogoutDialog messageDialog;
    public AutoLogoutDialog confirmDialog;
    public PopupCallback callback;

    public PopupManager(Context context) {
        this.context = context;
    }

    /**
     * 화면에 활성화 된 모든 팝업 삭제
     */
    public void dismissAll() {
        if(mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
        }
        if(messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 업데이트 여부 대화상자
     *
     * @param update    업데이트 구분 (1: Force Update / 그 외: Optional Update)
     * @param callback  업데이트 연기 시 호출되는 콜백
     */
    public AutoLogoutDialog showUpdateDialog(int update, PopupCallback callback) {
        // Stored in a field and read when the button is pressed, so a later call that replaces it
        // changes which callback runs.
        this.callback = callback;

        String strMsg;
        String strNegative;
        if (update == 1) {
            strMsg = context.getString(R.string.popup_msg_app_update_mandatory);
            strNegative = context.getString(R.string.popup_btn_text_cancel);
        } else {
            LtcApplication application = (LtcApplication) context.getApplicationContext();
            // On an optional update, consumeFirstRun returning true means no dialog is shown, the
            // postpone callback runs and null is returned. A forced update (1) is always shown.
            if (application.consumeFirstRun()) {
                // already offered in this run: go on as if postponed
                if (callback != null) callback.onConfirm();
                return null;
            }

            strMsg = context.getString(R.string.popup_msg_app_update_optional);
            strNegative = context.getString(R.string.popup_btn_text_postpone);
        }

        CommonDialog.CommonChoiceListener commonListener = new CommonDialog.CommonChoiceListener() {
            @Override
            public void onNegative() {
                mainDialog.dismiss();
                // Declining a forced update ends the app one second later. Postponing an optional
                // update calls the stored callback.
                if (update == 1) {
                    restartApp();
                } else if (PopupManager.this.callback != null) {
                    PopupManager.this.callback.onConfirm();
                }
            }

            @Override
            public void onPositive() {
                mainDialog.dismiss();

                // Opens the store page for this package, then finishes the activity and kills the
                // process. The context must be an Activity for the cast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DeviceInfo.getPackageName(context)));
                context.startActivity(intent);
                ((Activity) context).finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        mainDialog = new CommonDialog(context, context.getString(R.string.popup_title), strMsg, strNegative, context.getString(R.string.popup_btn_text_confirm), commonListener);
        mainDialog.show();

        return mainDialog;
    }

    /**
     * 짧은 메시지 출력 대화상자 (1.5초 후 자동 닫힘)
     */
    public AutoLogoutDialog showToast(String msg) {
        mainDialog = new CommonDialog(context, context.getString(R.string.popup_title), msg, null);
        mainDialog.show();
        // The no-argument Handler binds to the calling thread's Looper. The runnable dismisses
        // the dialog captured here, so a dialog shown within the 1.5 s window is left alone.
        final AutoLogoutDialog toastDialog = mainDialog;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toastDialog.dismiss();
            }
        }, 1500);
        return mainDialog;
    }

    /**
     * 메시지 대화상자
     *
     * @param msg 대화상자 메시지
     */
    public AutoLogoutDialog showBracketedDetail(String msg, String detailMessage) {
        StringBuilder builder = new StringBuilder(msg);
        // For example, msg "Error" and detail "E01" give "Error\n[E01]".
        builder.append("\n[").append(detailMessage).append("]");

        mainDialog = new CommonDialog(context, context.getString(R.string.popup_title), builder.toString(), context.getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                mainDialog.dismiss();
            }
        });
        mainDialog.show();

        return mainDialog;
    }

    /**
     * 메시지 대화상자
     *
     * @param msg 대화상자 메시지
     */
    public AutoLogoutDialog showMessage(String msg) {
        mainDialog = new CommonDialog(context, context.getString(R.string.popup_title), msg, context.getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                mainDialog.dismiss();
            }
        });
        mainDialog.show();

        return mainDialog;
    }

    /**
     * 메시지 대화상자
     *
     * @param msg 대화상자 메시지
     */
    public AutoLogoutDialog showMessageAndFinish(String msg) {
        mainDialog = new CommonDialog(context, context.getString(R.string.popup_title), msg, context.getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                // The context must be an Activity, or the cast fails after the dialog closes.
                mainDialog.dismiss();
                ((Activity) context).finish();
            }
        });
        mainDialog.show();

        return mainDialog;
    }

    /**
     * 디바이스에서 전화번호 인식 실패에 대한 앱 종료 대화상자
     *
     * @return 종료 처리 대화상자
     */
    public AutoLogoutDialog showNoPhoneNumberDialog() {
        mainDialog = new CommonDialog(context, context.getString(R.string.popup_title), context.getString(R.string.popup_msg_no_phone_number), context.getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                mainDialog.dismiss();
                restartApp();
            }
        });
        mainDialog.show();

        return mainDialog;
    }

    /**
     * 약관 정보 대화상자
     *
     * @param title   대화상자 제목
     * @param terms  약관 정보 문자열
     */
    public AutoLogoutDialog showLicenseDialog(String title, String terms, int button) {
        // Uses messageDialog, so it does not replace the dialog held in mainDialog.
        messageDialog = new LicenseDialog(context, title, terms, context.getString(R.string.popup_btn_text_confirm), new LicenseDialog.LicenseConfirmListener() {
            @Override
            public void onConfirm() {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();

        return messageDialog;
    }

    /**
     * 메시지 대화상자
     *
     * @param message 대화상자 메시지
     */
    public AutoLogoutDialog showFinishableDialog(String message, final boolean finish, final Activity activiy) {
        mainDialog = new CommonDialog(context, context.getString(R.string.popup_title), message, context.getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
            @Override
            public void onConfirm() {
                mainDialog.dismiss();

                // Closing alone when finish is false. Otherwise the given activity is finished, or
                // the whole app when it is null.
                if (finish) {
                    if (activiy != null)
                        activiy.finish();
                    else
                        LtcUtils.finishApp(context);
                }
            }
        });
        // Back and outside touches cannot close it; only the confirm button does.
        mainDialog.setCancelable(false);
        mainDialog.show();

        return mainDialog;
    }


    /**
     * 1초 후 앱 종료
     */
    private void restartApp() {

        // Runs on the calling thread's Looper and ends the app after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LtcUtils.finishApp(context);
            }
        }, 1000);

    }

    /**
     * 메시지 대화상자
     *
     * @param msg 대화상자 메시지
     */
    public AutoLogoutDialog showMessageWithDetail(String msg, String detail) {
        return showBracketedDetail(msg,detail);
    }
}
