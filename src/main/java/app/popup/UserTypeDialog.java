/*
 * Popup that lets the user pick one of five user types, shown as rows A to E, and passes the
 * choice to a UserTypeListener. While building the views it reads the granted type codes from
 * LtcApplication.splitCodes and adjusts each row by its position. A code of "00" disables the row
 * and greys its label, and "01" replaces the label with its string resource plus " T". Rows A to E
 * report indices 0 to 4 and the back button reports -1. The dialog never dismisses itself, so the
 * listener must close it.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

/*
 * 설명  : 사용자구분 선택 화면 팝업
 */

public class UserTypeDialog extends AutoLogoutDialog {
    public interface UserTypeListener {
        void onUserTypeSelected(int curItemIdx);
    }

    private Context context;
    private UserTypeClickListener clickListener;
    /**
     * Used on every click without a null check, so it must be non-null.
     */
    private UserTypeListener callback;


    private Button backButton;
    private RelativeLayout userTypeARow;
    private RelativeLayout userTypeBRow;
    private RelativeLayout userTypeCRow;
    private RelativeLayout userTypeDRow;
    private RelativeLayout userTypeERow;
    private TextView nursingStaffLabel;
    private TextView contractorLabel;
    private TextView agencyLabel;
    private TextView svcAdminLabel;
    private TextView studentLabel;

    public UserTypeDialog(Context context, UserTypeListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        clickListener = new UserTypeClickListener();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);

        userTypeARow = (RelativeLayout) findViewById(R.id.user_type_a);
        userTypeARow.setOnClickListener(clickListener);
        userTypeBRow = (RelativeLayout) findViewById(R.id.user_type_b);
        userTypeBRow.setOnClickListener(clickListener);
        userTypeCRow = (RelativeLayout) findViewById(R.id.user_type_c);
        userTypeCRow.setOnClickListener(clickListener);
        userTypeDRow = (RelativeLayout) findViewById(R.id.user_type_d);
        userTypeDRow.setOnClickListener(clickListener);
        userTypeERow = (RelativeLayout) findViewById(R.id.user_type_e);
        userTypeERow.setOnClickListener(clickListener);

        nursingStaffLabel = (TextView) findViewById(R.id.user_type_nursing_staff_text);
        contractorLabel = (TextView) findViewById(R.id.user_type_contractor_text);
        agencyLabel = (TextView) findViewById(R.id.user_type_agency_text);
        svcAdminLabel = (TextView) findViewById(R.id.user_type_svc_admin_text);
        studentLabel = findViewById(R.id.user_type_student);

        // 사용자 구분 코드에 따른 활성화 처리
        String[] grantedTypes = ((LtcApplication) context.getApplicationContext()).splitCodes();
        // The codes are applied only when exactly five come back. Any other count leaves every row
        // enabled with its default label.
        if (grantedTypes.length == 5) {
            // Positions 0 to 4 match rows A to E and their labels, in that order.
            if ("00".equals(grantedTypes[0])) {
                // A disabled row does not deliver clicks, so its index never reaches the callback.
                userTypeARow.setEnabled(false);
                nursingStaffLabel.setTextColor(Color.GRAY);
            }
            if ("00".equals(grantedTypes[1])) {
                userTypeBRow.setEnabled(false);
                contractorLabel.setTextColor(Color.GRAY);
            }
            if ("00".equals(grantedTypes[2])) {
                userTypeCRow.setEnabled(false);
                agencyLabel.setTextColor(Color.GRAY);
            }
            if ("00".equals(grantedTypes[3])) {
                userTypeDRow.setEnabled(false);
                svcAdminLabel.setTextColor(Color.GRAY);
            }
            if ("00".equals(grantedTypes[4])) {
                userTypeERow.setEnabled(false);
                studentLabel.setTextColor(Color.GRAY);
            }
            // This second pass is independent of the first, and a code other than "00" or "01"
            // leaves its row unchanged. For example, {"01","00","02","00","01"} adds " T" to rows
            // A and E, disables B and D, and leaves C as it is.
            if ("01".equals(grantedTypes[0])) {
                // Builds the text from the string resource instead of the label's current text, so
                // running this again would not add a second " T".
                String tmp = context.getString(R.string.user_type_a) + " T";
                nursingStaffLabel.setText(tmp);
            }
            if ("01".equals(grantedTypes[1])) {
                String tmp = context.getString(R.string.user_type_b) + " T";
                contractorLabel.setText(tmp);
            }
            if ("01".equals(grantedTypes[2])) {
                String tmp = context.getString(R.string.user_type_c) + " T";
                agencyLabel.setText(tmp);
            }
            if ("01".equals(grantedTypes[3])) {
                String tmp = context.getString(R.string.user_type_d) + " T";
                svcAdminLabel.setText(tmp);
            }
            if ("01".equals(grantedTypes[4])) {
                String tmp = context.getString(R.string.user_type_e) + " T";
                studentLabel.setText(tmp);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_user);
        initViews();
    }

    private class UserTypeClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            if (view == backButton) {
                // -1 marks going back instead of choosing a type.
                callback.onUserTypeSelected(-1);
            } else if (view == userTypeARow) {
                callback.onUserTypeSelected(0);

            } else if (view == userTypeBRow) {
                callback.onUserTypeSelected(1);

            } else if (view == userTypeCRow) {
                callback.onUserTypeSelected(2);

            } else if (view == userTypeDRow) {
                callback.onUserTypeSelected(3);

            } else if (view == userTypeERow) {
                // Only these six views share this listener, so a click matches exactly one branch.
                callback.onUserTypeSelected(4);
            }
        }
    }
}
