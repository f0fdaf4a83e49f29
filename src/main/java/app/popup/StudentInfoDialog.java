package app.popup;

import android.content.Context;

import kr.or.valsatec.longtermcare.R;

/**
 * Education attendance of the day (reply 62): the register number and a line for each of the two
 * attendance marks that is set. One close button, which calls the listener.
 */
public class StudentInfoDialog extends CommonDialog {
    public interface StudentInfoListener {
        void onClose();
    }

    public StudentInfoDialog(Context context, String title, String registerNumber, boolean firstFlag, boolean secondFlag, final StudentInfoListener listener) {
        super(context, title, buildMessage(context, registerNumber, firstFlag, secondFlag),
                context.getString(R.string.popup_btn_text_confirm), new CommonConfirmListener() {
                    @Override
                    public void onConfirm() {
                        listener.onClose();
                    }
                });
    }

    private static String buildMessage(Context context, String registerNumber, boolean firstFlag, boolean secondFlag) {
        StringBuilder message = new StringBuilder(context.getString(R.string.student_info_register_number, registerNumber));
        if (firstFlag) {
            message.append('\n').append(context.getString(R.string.student_info_first_flag));
        }
        if (secondFlag) {
            message.append('\n').append(context.getString(R.string.student_info_second_flag));
        }
        return message.toString();
    }
}
