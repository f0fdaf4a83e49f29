/*
 * Builds the last step of the bath form, a single note field. Each edit writes the field's text to
 * the "ltc_spref" preferences under DataKeys.bathCommentKey, and the saved text is put back into
 * the field when the view is built. The "total_time" and "bath_car_num" arguments are read in
 * onCreateView and passed unchanged to whichever tab fragment setTabFragment creates. So those two
 * values move between tabs as fragment arguments, while the note moves through preferences. Tab
 * and cancel buttons swap the fragment shown in the bath content container, and the next button
 * hands control to the hosting activity.
 */
package app.ixvira.care;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.IxviRaActivity;

import app.config.DataKeys;
import app.util.AppLogger;
import app.util.PrefsHelper;
import app.util.UiUtilsKt;

/**
 * Third bath tab, a free-text note saved to preferences as it is typed. Next validates and signs
 * through the hosting IxviRaActivity.
 */
public class BathCommentFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = BathCommentFragment.class.getSimpleName();

    /* 프래그먼트 */
    FragmentManager fragmentManager;
    /**
     * Like fragmentManager above, this is reassigned on every setTabFragment call and read nowhere
     * else, so it carries no state between clicks.
     */
    FragmentTransaction transaction;
    /**
     * Holds the new tab built by setTabFragment, never this fragment itself.
     */
    private Fragment currentFragment;

    /* 위젯 */
    LinearLayout cancelButton, nextButton;  // 버튼 : 취소 버튼, 다음 버튼
    Button tab01Button, tab02Button, tab03Button;   // 버튼 : 탭 버튼
    EditText commentEditText;

    /* 오브젝트 */
    String carNum;
    /**
     * Both values stay null when no arguments bundle was set; they are only logged and forwarded,
     * never parsed here.
     */
    String totalTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_svc_form_bath_tab3, container, false);
        AppLogger.logDebug(TAG, "--------------- onCreateView() ---------------");

        Bundle bundle = getArguments();
        if (bundle != null) {
            totalTime = bundle.getString("total_time");
            carNum = bundle.getString("bath_car_num");
        }
        AppLogger.logDebug(TAG, "----- mTotalTime : " + totalTime);
        AppLogger.logDebug(TAG, "----- mCarNum : " + carNum);

        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Widget Events
     */
    class CommentTextWatcher implements TextWatcher {
        EditText editText;
        /**
         * Only the value DataKeys.bathCommentKey makes afterTextChanged save; with any other name
         * the watcher just logs.
         */
        String inputName;

        public CommentTextWatcher(EditText editText, String inputName) {
            AppLogger.logDebug(TAG, "--------------- EditWatcher CLASS ---------------");
            this.editText = editText;
            this.inputName = inputName;
            AppLogger.logDebug(TAG, "----- inputName : " + this.inputName);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLogger.logDebug(TAG, "beforeTextChanged() ----- s : " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLogger.logDebug(TAG, "onTextChanged() ----- s : " + s.toString());
        }

        /**
         * Runs after every edit, so the preference always holds the whole current text. Clearing
         * the field stores an empty string, which restoreComment later treats as nothing saved.
         */
        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.logDebug(TAG, "afterTextChanged() ----- s : " + s.toString());
            if (inputName.equals(DataKeys.bathCommentKey)) {
                PrefsHelper.getInstance(getContext(), "ltc_spref").putString(DataKeys.bathCommentKey, s.toString());
            }
        }
    }

    /**
     * Methods
     */
    private void initView(View view) {
        // Set up hiding keyboard when touching non-input area
        View contentRootLayout = view.findViewById(R.id.content_root_layout);
        UiUtilsKt.setupHideKeyboardOnTouch(contentRootLayout, getActivity());

        AppLogger.logDebug(TAG, "--------------- init() ---------------");

        tab01Button = view.findViewById(R.id.btn_tab01);
        tab02Button = view.findViewById(R.id.btn_tab02);
        tab03Button = view.findViewById(R.id.btn_tab03);
        cancelButton = view.findViewById(R.id.btn_cancel);
        nextButton = view.findViewById(R.id.btn_next);
        tab01Button.setOnClickListener(this);
        tab02Button.setOnClickListener(this);
        tab03Button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        commentEditText = view.findViewById(R.id.svc_form_bath_comment);
        // setFilters replaces the filters the field already had, so any filter set by the layout
        // no longer applies once this runs.
        commentEditText.setFilters(new InputFilter[]{
                UiUtilsKt.createKoreanInputFilter(commentEditText)
        });
        // The watcher is attached before restoreComment runs. So the setText there fires
        // afterTextChanged and writes the same value back to preferences.
        commentEditText.addTextChangedListener(new CommentTextWatcher(commentEditText, DataKeys.bathCommentKey));

        // 특이사항 기록내용 확인
        restoreComment();
    }

    /**
     * Builds a new fragment for position 1, 2 or 3, copies the two arguments into it and replaces
     * the bath container's content. Position 3 gives a fresh instance of this class, which reloads
     * the note from preferences. No back-stack entry is added, so these switches are not undone
     * through the back stack.
     */
    private void setTabFragment(int position, String totalTime, String carNum) {
        AppLogger.logDebug(TAG, "--------------- setTabFragment() --------------- tabNum : " + position);
        AppLogger.logDebug(TAG, "----- mTotalTime : " + totalTime + ", mCarNum : " + carNum);

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();

        if (position == 1) {
            currentFragment = new IxviRaBathTab1Fragment();
        } else if (position == 2) {
            currentFragment = new BathOptionsFragment();
        } else if (position == 3) {
            currentFragment = new BathCommentFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("total_time", totalTime);
        bundle.putString("bath_car_num", carNum);
        currentFragment.setArguments(bundle);

        transaction.replace(R.id.fragment_svc_form_bath_content, currentFragment);
        transaction.commit();
    }

    /**
     * A null or empty stored value leaves the field as the layout defines it.
     */
    private void restoreComment() {
        String comment = PrefsHelper.getInstance(getContext(), "ltc_spref").getString(DataKeys.bathCommentKey);
        if (comment != null && !"".equals(comment)) {
            commentEditText.setText(comment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab01:
                setTabFragment(1, totalTime, carNum);
                break;
            case R.id.btn_tab02:
                setTabFragment(2, totalTime, carNum);
                break;
            case R.id.btn_tab03:
                setTabFragment(3, totalTime, carNum);
                break;
            // Cancel returns to tab 2, the toggle tab, rather than closing the form.
            case R.id.btn_cancel:
                setTabFragment(2, totalTime, carNum);
                break;
            case R.id.btn_next:
                // This cast requires the fragment to be hosted by IxviRaActivity, otherwise it
                // throws ClassCastException. goSign runs only when checkSvcInputValue returns
                // true.
                boolean chkData = ((IxviRaActivity) getActivity()).checkSvcInputValue();
                if (chkData) {
                    ((IxviRaActivity) getActivity()).goSign();
                }
                break;
            default:
                break;
        }
    }
}
