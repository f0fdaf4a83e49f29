package kr.or.valsatec.longtermcare.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.network.NetworkClient;
import app.popup.CommonDialog;
import app.popup.PopupManager;
import app.popup.SignSendDialog;
import app.util.AppLogger;
import app.util.DateUtil;
import app.util.LtcUtils;
import app.util.ServiceTypeCode;
import app.util.SignCanvasView;
import app.util.TtsManager;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;
import kr.or.valsatec.longtermcare.beacon.BeaconUtil;
import kr.or.valsatec.longtermcare.network.gson.HeaderResp;

/**
 * Signature screen for finishing a service. signType 1 takes the caregiver signature (signMode 1)
 * and then the recipient signature (signMode 2) on the same instance. signType 2 takes one social
 * worker signature (signMode 3). Any other signType leaves signMode at 0.
 */
public class SignCommonActivity extends BaseActivity {
	private static final String TAG = SignCommonActivity.class.getSimpleName();
	private PopupManager dialogFactory;
	private Dialog currentDialog;
	private CommonDialog cancelDialog;
	private SignSendDialog sendDialog;
	private CommonDialog successDialog;
	private LinearLayout signatureArea;
	private SignCanvasView signatureView;
	private Button resetButton;
	private Button cancelButton;
	private Button confirmButton;
	private String[] signDataArr;
	private volatile boolean signing;
	
	private int svcType;
	private String nursingStaffData;
	private int signType;
	private String finishReqData;
	private String startTime;
	private String finishTime;
	private int signMode;
	private ImageView signatureBg;
	private Toast needSignToast;
    private boolean beaconLowBattery;
    private volatile int remainTimeMs;
	private ProgressBar finishProgressBar;
	private Thread countdownThread;
	private volatile boolean finished;
    
	@Override
	protected void setBackButtonListener() {
		Button leftButton = findViewById(R.id.actionbar_left_btn);
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBack();
				}
			});
		}
	}
	
	/**
    * 서명 영역 클릭 리스너<br>
    * -----------------------------<br>
    * 서명을 다시하거나 관련 서비스를 전송한다.<br>
    * 급여제공 : 요양보호사, 사업소/사회복지사<br>
    * -----------------------------
    * @param v 서명 영역
    */
    public void onClickSignature(View v) {
    	AppLogger.logDebug(TAG, "--------------- onClickSignature() ---------------");
    	if (!signatureView.isDrawing()) {
    		if (v == cancelButton) {
    			// In the recipient step the cancel button reads as "omit". It empties the
    			// recipient slot and sends the form with omit flag "Y^" instead of asking to
    			// cancel.
    			if (signType == 1 && signMode == 2) {
    				signDataArr[1] = "";
    				sendNursingStaffForm("Y^");
    			} else {
    				showCancelPopup();	
    			}
    		} else if (v == resetButton) {
    			signatureView.clear();
    			if (signType == 1) {
    				if (signMode == 1) {
    					signDataArr[0] = "";
    				} else {
    					signDataArr[1] = "";
    				}
    			} else if (signType == 2) {
    				signDataArr[0] = "";
    			}
    		} else if (v == confirmButton) {
    			// signatureBg stays visible until something is drawn, so confirm is refused with a
    			// toast while the pad is empty.
    			if (signatureBg.getVisibility() == View.VISIBLE) {
    				needSignToast.show();
    				return;
    			}
    			fetchSignData(new SignDataCallback() {
					@Override
					public void onDataReady(String signData) {
						setSignData(signMode, signData);
					}
				});
        		// fetchSignData sets signing before it starts the capture thread, and that thread
        		// clears it after handing the data over. The loop holds this thread until then, so
        		// the send below starts only after capture has ended.
        		SystemClock.sleep(600);
        		while (signing) {
        			try {
						SystemClock.sleep(100);
						AppLogger.logDebug(TAG, "Waiting ----");
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        		// "N^" means the recipient signed, and the social worker form carries two "N^"
        		// flags. After the caregiver step nothing is sent yet; doNext moves on to the
        		// recipient step.
        		if (signType == 1 && signMode == 2) {
        			sendNursingStaffForm("N^");
        		} else if (signType == 2) {
        			sendSocialWorkerForm("N^N^");
        		} else {
        			doNext();
        		}
    		}
    	}		
    }
    
    /**
     * 화면 초기화<br>
     * -----------------------------<br>
     * 화면 구성에 필요한 데이터를 초기화한다.<br>
     * -----------------------------<br>
     */
    private void initViews() {
    	AppLogger.logDebug(TAG, "--------------- init() ---------------");
    	dialogFactory = new PopupManager(this);
    	// 서비스 제공 서명이면서 타임아웃 시간이 남아 있는경우 진행 바를 보여준다.
    	if (signType == 1 && remainTimeMs > 0) {
			AppLogger.logDebug(TAG, "----- 1");
			finishProgressBar = findViewById(R.id.finish_progressbar);
			finishProgressBar.setVisibility(View.VISIBLE);
			startCountdown();
    	}
    	// Slot 0 holds the caregiver or social worker signature, slot 1 holds the recipient
    	// signature, and slot 2 is never written here. requestSvcFinish sends all three slots as
    	// files in this order.
    	signDataArr = new String[] {"", "", ""};
    	AppLogger.logDebug(TAG, "----- mSignDataArr :" + signDataArr.toString());
    	signatureArea = findViewById(R.id.signature_area);
    	resetButton = findViewById(R.id.sign_reset_btn);
    	cancelButton = findViewById(R.id.sign_cancel_btn);
    	confirmButton = findViewById(R.id.sign_confirm_btn);
    	signatureBg = findViewById(R.id.signature_bg);
    	needSignToast = Toast.makeText(this, getString(R.string.toast_msg_need_to_sign), Toast.LENGTH_SHORT);
    	needSignToast.setGravity(Gravity.CENTER, 0, 0);
    	setData();
    }
    
	/**
    * 화면 데이터 설정<br>
    * -----------------------------<br>
    * 화면 구성에 필요한 데이터를 설정한다.
    * 급여제공 : 요양보호사, 사업소/사회복지사<br>
    * -----------------------------
    */
    private void setData() {
    	AppLogger.logDebug(TAG, "--------------- setData() ---------------");
    	setBtnText();
    	setTitleLabel(getTitleRes());	
    	setSignBg();
    }
    
    private void setSignBg() {
    	AppLogger.logDebug(TAG, "--------------- setSignBg() ---------------");
    	if (signType == 1) {
    		signatureBg.setBackgroundResource(R.drawable.nursing_staff_sign_bg);
    	} else if (signType == 2) {
    		signatureBg.setBackgroundResource(R.drawable.common_sign_bg);
    	}
    }
    
    /**
 	* 서명 버튼 텍스트 변경<br>
 	* -----------------------------<br>
 	* 서명 화면에서 사용하는 버튼의 텍스트를 변경한다. <br>
 	* -----------------------------<br>
 	*/
    private void setBtnText() {
    	AppLogger.logDebug(TAG, "--------------- setBtnText() ---------------");
    	// 수급자 서명일 경우 서명 생략 버튼 출력
    	if (signType == 1 && signMode == 2) {
    		cancelButton.setText(R.string.signature_omit_btn);
    	} else {
    		cancelButton.setText(R.string.common_cancel_btn);
    	}
    }
    
    /**
   	* 서명 모드 변경<br>
   	* -----------------------------<br>
   	* 요양보호사 서명이 끝나면 수급자 서명 모드로 변경한다. <br>
   	* -----------------------------<br>
   	*/
    private void changeSignMode() {
    	AppLogger.logDebug(TAG, "--------------- changeSignMode() ---------------");
    	// This only moves from the caregiver step to the recipient step. Every other mode is left
    	// as is.
    	if (signType == 1 && signMode == 1) {
    		signMode = 2;
    	}
    }

    // 서명을 지우고 현재 화면을 다시 띄운다.
    private void restartActivity() {
    	signatureView.clear();
    	// With CLEAR_TOP and SINGLE_TOP, a running instance on top gets onNewIntent instead of
    	// being recreated. signMode and signDataArr keep their values, and only the pad is
    	// cleared.
    	Intent intent = new Intent(this, this.getClass());
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
    }
    /**
    * 다음 화면 이동<br>
    * -----------------------------<br>
    * 요양보호사 서명 후 수급자 서명 화면으로 이동한다. <br>
    * -----------------------------
    */
    private void doNext() {
    	AppLogger.logDebug(TAG, "--------------- doNext() ---------------");
    	// 서명이 필요할 때 경고 메시지 출력 
    	if (signatureBg.getVisibility() == View.VISIBLE) {
    		needSignToast.show();
    	} else {
    		changeSignMode();
    		restartActivity();
    	}
    }
    
    /**
     * 요양보호사 서비스 제공 전송<br>
     * -----------------------------<br>
     * 24시간 돌봄 서비스 요청에 쓸 데이터를 저장하고 전송 확인 팝업을 출력한다. <br>
     * -----------------------------<br>
     * @param omitSign 수급자 서명 생략 여부
     */
     private void sendNursingStaffForm(String omitSign) {
    	 AppLogger.logDebug(TAG, "--------------- goNursingStaffIxviRa() ---------------");
    	 AppLogger.logDebug(TAG, "----- omitSign : " + omitSign);
		 // The third "^" field of finishReqData is kept as the body of the later 24-hour care
		 // request "43". If there are fewer than three fields, this throws.
		 nursingStaffData = finishReqData.split("\\^")[2];
		 sendIxviRaDialog("91", getString(R.string.popup_msg_send_svc_form), omitSign);
    }
     
     /**
      * 사회복지사 서비스 제공 전송<br>
      * -----------------------------<br>
      * 전송 확인 팝업을 출력한다. <br>
      * -----------------------------<br>
      * @param omitSign 서명 생략 여부
      */
     private void sendSocialWorkerForm(String omitSign) {
    	 AppLogger.logDebug(TAG, "--------------- goSocialWorkerSvc() ---------------");
    	 AppLogger.logDebug(TAG, "----- omitSign : " + omitSign);
    	 sendIxviRaDialog("23", getString(R.string.popup_msg_admin_send_svc_form), omitSign);
     }
    
    /**
     * 24시간 돌봄 서비스 요청<br>
     * -----------------------------<br>
     * 24시간 돌봄 서비스 요청 메시지를 전송한다. <br>
     * <br>통신구분 : request<br>
     * -----------------------------<br>
     * @param actionCode 업무구분코드
     * @param dataReq 요청 데이터
     */
     private void requestCare24Svc2(Context context, String actionCode, String dataReq) {
    	 AppLogger.logDebug(TAG, "--------------- requestCare24Svc() ---------------");
    	 AppLogger.logDebug(TAG, "----- bizCode : " + actionCode);
    	 AppLogger.logDebug(TAG, "----- data : " + dataReq);
    	 NetworkClient network = new NetworkClient(context);
    	 // 응답 및 네트워크 오류 콜백 
    	 NetworkClient.ResponseCallback callback = new NetworkClient.ResponseCallback() {
    		 @Override
    		 public void onResult(HeaderResp headerResp, String dataResp) {
    			 AppLogger.logDebug(TAG, "Care24SvcReq response : " + dataResp);
    			 responseCare24SvcReq2(headerResp, dataResp);
    		 }

    		 @Override
    		 public void onError(String errorMsg) {
    			 currentDialog = dialogFactory.showToast(getString(R.string.popup_msg_network_timeout));
    			 AppLogger.logError(TAG, "errorMsg : " + errorMsg);
    		 }
    	 } ;
    	 network.sendRequest(actionCode, dataReq, callback);
     }
    
   /**
    * 서비스 제공 요청<br>
    * -----------------------------<br>
    * 서비스 제공 정보를 서명 데이터와 함께 전송한다. <br>
    * <br>통신구분 : request<br>
    * -----------------------------<br>
    */
    private void requestSvcFinish(Context context, String actionCode, String dataReq) {
    	AppLogger.logDebug(TAG, "--------------- requestSvcFinish() ---------------");
    	AppLogger.logDebug(TAG, "----- bizCode : " + actionCode);
    	AppLogger.logDebug(TAG, "----- data : " + dataReq);
    	NetworkClient network = new NetworkClient(context);
    	// 응답 및 네트워크 오류 콜백 
    	NetworkClient.ResponseCallback callback = new NetworkClient.ResponseCallback() {
    		@Override
    		public void onResult(HeaderResp headerResp, String dataResp) {
    			AppLogger.logDebug(TAG, "SvcFinish response : " + dataResp);
    			responseSvcFinish(headerResp, dataResp);
    		}

    		@Override
    		public void onError(String errorMsg) {
    			currentDialog = dialogFactory.showToast(getString(R.string.popup_msg_network_timeout));
    			AppLogger.logError(TAG, "errorMsg : " + errorMsg);
    		}
    	} ;
    	// The signature slots go out as files together with the form data.
    	network.sendRequestWithFiles(actionCode, dataReq, signDataArr, callback);
    }
    
    /**
     * 24시간 돌봄 서비스 응답 처리<br>
     * -----------------------------<br>
     * 응답 오류일 경우 로그 기록을 남기고 메시지 팝업을 출력한다.<br>
     * 응답 상태 코드 00 : 성공<br>
     * -----------------------------<br>
     * @param headerResp 응답 공통부
     * @param dataResp 응답 데이터 부
     */
    private void responseCare24SvcReq2(HeaderResp headerResp, String dataResp) {
    	AppLogger.logDebug(TAG, "--------------- responseCare24SvcReq() ---------------");
    	AppLogger.logDebug(TAG, "----- headerResp : " + headerResp);
    	AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
    	// 정상 응답 
    	if ("00".equals(headerResp.mResult)) {
    		// 어플리케이션(LTC) 업데이트가 필요한지 확인한다.
    		int updateType = LtcUtils.compareWithDevice(this, headerResp.mIsAppUpgrade);
    		// An update result of 1 shows the update dialog and skips the result handling.
    		if (updateType == 1)	{
    			// 업데이트 URL팝업 처리
    			currentDialog = dialogFactory.showUpdateDialog(updateType, null);			 
    		} else {
        		resultCare24Svc2(headerResp, dataResp);
    		}
    	} else {
    		AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult); 
    		currentDialog = dialogFactory.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
    	}
    }
    
   /**
    * 서비스 제공 응답 처리<br>
    * -----------------------------<br>
    * 응답 오류일 경우 로그 기록을 남기고 메시지 팝업을 출력한다.<br>
    * 응답 상태 코드 00 : 성공<br>
    * -----------------------------<br>
    * @param headerResp 응답 공통부
    * @param dataResp 응답 데이터 부
    */
   private void responseSvcFinish(HeaderResp headerResp, String dataResp) {
   	 AppLogger.logDebug(TAG, "--------------- responseSvcFinish() ---------------");
   	 AppLogger.logDebug(TAG, "----- headerResp : " + headerResp);
   	 AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
   	// 정상 응답 
   	if ("00".equals(headerResp.mResult)) {
   		// 어플리케이션(LTC) 업데이트가 필요한지 확인한다.
   		int updateType = LtcUtils.compareWithDevice(this, headerResp.mIsAppUpgrade);
   		// An update result of 1 shows the update dialog, so no success popup follows.
   		if (updateType == 1)	{
   			// 업데이트 URL팝업 처리
   			currentDialog = dialogFactory.showUpdateDialog(updateType, null);			 
   		} else {
   			resultSvcFinish(headerResp, dataResp);
   		}
   	} else {
   		AppLogger.logError(TAG, "LTC AP Response error!! RESPONSE CODE : " + headerResp.mResult); 
   		currentDialog = dialogFactory.showMessageWithDetail(headerResp.mErrorMsg, headerResp.mResult);
   	}
   }
    
   /**
    * 24시간 돌봄 서비스 결과 처리<br>
    * -----------------------------<br>
    * 업무구분코드가 12이면 24시간 돌봄 서비스 승인 팝업을 출력한다.<br>
    * -----------------------------<br>
    * @param headerResp 응답 공통부
    * @param dataResp 응답 데이터 부
    */
   private void resultCare24Svc2(HeaderResp headerResp, String dataResp) {
   	 AppLogger.logDebug(TAG, "--------------- resultCare24Svc() ---------------");
   	 AppLogger.logDebug(TAG, "----- headerResp : " + headerResp);
   	 AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
   	 // Only result code "12" leads to the approval popup. Other codes end here with nothing shown.
   	 if ("12".equals(headerResp.mBizCode)) {
   		 setCare24SvcApprovalPopup2();
   	 }
   }
   
   /**
    * 서비스 제공 결과 처리<br>
    * -----------------------------<br>
    * 업무구분코드가 92 또는 24이면 응답 데이터로 성공 팝업을 출력한다.<br>
    * -----------------------------<br>
    * @param headerResp 응답 공통부
    * @param dataResp 응답 데이터 부
    */
   private void resultSvcFinish(HeaderResp headerResp, String dataResp) {
	   AppLogger.logDebug(TAG, "--------------- resultSvcFinish() ---------------");
	   AppLogger.logDebug(TAG, "----- headerResp : " + headerResp);
	   AppLogger.logDebug(TAG, "----- dataResp : " + dataResp);
	   // Only result codes "92" and "24" count as a finished service. Any other code is only
	   // logged.
	   if ("92".equals(headerResp.mBizCode) 
			   || "24".equals(headerResp.mBizCode)) {
		   // 이름^총 시간^24시간 돌봄 여부
		   String[] dataArr = dataResp.split("\\^");
		   String resultCare24Svc = dataArr.length == 3 ? dataArr[2] : "N";
		   showSuccessDialog(dataArr[0].trim(), dataArr[1].trim(), resultCare24Svc);
	   } else {
		   AppLogger.logError(TAG, "Invalid Biz Code : " + headerResp.mBizCode);
	   }
   }
    
	/**
	* 서비스 제공 요청<br>
	* -----------------------------<br>
	* 팝업을 통해 사용자 확인을 받고 서비스 제공 요청 메시지를 전송한다.<br>
	* <br>통신구분 : request<br>
	* <br>팝업종류 : confirm + cancel<br>
	* -----------------------------<br>
	* @param bizCode 업무구분코드
	* @param popupMsg 팝업메시지
	* @param omitSign 서명 생략 여부
	*/
	 private void sendIxviRaDialog(final String bizCode, String popupMsg, final String omitSign) {
		 AppLogger.logDebug(TAG, "--------------- sendIxviRaDialog() ---------------");
		 AppLogger.logDebug(TAG, "----- bizCode : " + bizCode);
		 AppLogger.logDebug(TAG, "----- popupMsg : " + popupMsg);
		 AppLogger.logDebug(TAG, "----- finishReqData : " + omitSign);
		 String svcTypeStr = getString(ServiceTypeCode.getLabelResId(svcType));
		 String startDate = DateUtil.format("yyyyMMddHHmmss", startTime, "yyyy.MM.dd HH:mm:ss");
		 String finishDate = DateUtil.format("yyyyMMddHHmmss", finishTime, "yyyy.MM.dd HH:mm:ss");
		 sendDialog = new SignSendDialog(this, getString(R.string.popup_title), Html.fromHtml(String.format(popupMsg, svcTypeStr)),
				 String.format(getString(R.string.popup_msg_send_svc_form_time), startDate, finishDate), 
				 getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), new SignSendDialog.SignSendListener() {
			 @Override
			 public void onConfirm() {
				 sendDialog.dismiss();
				 // 종료 요청 데이터 + 서명 생략 여부 + 고정 코드
				 String dataReq = finishReqData + omitSign + "20190612^";
				 AppLogger.logDebug(TAG, "----- reqData : " + dataReq);
				 AppLogger.logDebug(TAG, "KEY_BATH_CODE ----- reqData : " + dataReq);
				 requestSvcFinish(SignCommonActivity.this, bizCode, dataReq);
			 }
			 
			 @Override
			 public void onCancel() {
				 sendDialog.dismiss();
			 }
		 });
    	 sendDialog.show();
     }
    
    /**
    * 24시간 돌봄 서비스 신청 팝업 출력<br>
    * -----------------------------<br>
    * 서비스를 제공받은 사용자에 대해 24시간 돌봄 서비스 신청 메시지를 출력한다.<br>
    * <br>통신구분 : request<br>
    * <br>팝업종류 : confirm + cancel<br>
    * -----------------------------<br>
    */
    private void setCare24SvcPopup2() {
    	AppLogger.logDebug(TAG, "--------------- setCare24SvcPopup() ---------------");
    	currentDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_24_svc_inquiry), 
    									 getString(R.string.popup_btn_text_cancel), getString(R.string.popup_btn_text_confirm), 
    									 new CommonDialog.CommonChoiceListener() { 
    	@Override
		public void onNegative() {
			currentDialog.dismiss();
			// 비콘 잔량부족 팝업 출력 처리 
			if (beaconLowBattery) {
				setBeaconLowBatteryPopup();
			} else {
				LtcUtils.finishApp(SignCommonActivity.this);
			}
		}

		@Override
		public void onPositive() {
			currentDialog.dismiss();
			// nursingStaffData is set only in sendNursingStaffForm. That method is the caregiver
			// path whose success response can carry the "Y" flag that opens this popup.
			requestCare24Svc2(SignCommonActivity.this, "43", nursingStaffData);
		}
    	});
    	currentDialog.show();
    }
    
    // 남은 시간을 1초마다 줄이며 진행 바를 갱신하고, 시간이 다 되면 메인 화면으로 이동한다.
    private void startCountdown() {
    	// The bar's full scale is 600000 ms, which is ten minutes. Each second takes 1000 ms off.
    	// For example, remain_time 2500 drops to 1500, then 500, then -500, so the loop ends after
    	// three ticks.
    	finishProgressBar.setMax(600000);
    	finishProgressBar.setProgress(remainTimeMs);
		countdownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An interrupt ends the thread without navigating. Otherwise the loop ends when
				// remainTimeMs reaches zero or below.
				while (remainTimeMs > 0 && !Thread.currentThread().isInterrupted()) {
					remainTimeMs -= 1000;
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							finishProgressBar.setProgress(remainTimeMs);
						}
					});
					
				}
				// When the time runs out and no success dialog has set finished, the screen leaves
				// for MainActivity.
				if (!finished && !Thread.currentThread().isInterrupted()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(SignCommonActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});
				}
			}
		});
		countdownThread.start();
    }
    
    /**
	 * 서명 뷰 설정<br> 
	 * -----------------------------<br>
	 * 서명 영역에 서명 뷰를 추가한다. <br> 
	 * -----------------------------<br>
	 */
	private void setSignature() {
		AppLogger.logDebug(TAG, "--------------- setSignature() ---------------");
		signatureView = new SignCanvasView(this);
		int padding = (int) getResources().getDimension(R.dimen.signature_view_padding);
		signatureArea.setPadding(padding, padding, padding, padding);
		signatureArea.addView(signatureView, -1, -1);
	}
  
	/**
	* 서명 데이터 저장<br>
	* -----------------------------<br>
	* 서명 모드에 맞는 위치에 서명 데이터를 저장한다 <br>
	* 급여제공 : 요양보호사, 사회복지사<br>
	* -----------------------------<br>
	* @param signMode 서명 모드
	* @param signData 서명 데이터
	*/
	private void setSignData(int signMode, String signData) {
		AppLogger.logDebug(TAG, "--------------- setSignData() ---------------");
		AppLogger.logDebug(TAG, "----- signMode : " + signMode);
		AppLogger.logDebug(TAG, "----- signData : " + signData);
		if (signType == 1) {
			if (signMode == 1) {
				signDataArr[0] = signData;
			} else {
				signDataArr[1] = signData;
			}
		} else if (signType == 2) {
			signDataArr[0] = signData;
		}
		if (signDataArr != null && signDataArr.length > 0) {
			for (int i = 0; i < signDataArr.length; i++) {
				AppLogger.logDebug(TAG, "----- mSignDataArr[" + i + "] : " + signDataArr[i]);
			}
		}
	}

	/**
 	* 비콘 잔량 부족 팝업<br>
 	* -----------------------------<br>
 	* 비콘 잔량 부족 메시지를 출력한 후, 확인을 선택하면 어플리케이션을 종료한다.<br>
 	* <br>통신구분 : 없음<br>
 	* <br>팝업종류 : confirm<br>
 	* -----------------------------<br>
 	*/
 	private void setBeaconLowBatteryPopup() {
 		AppLogger.logDebug(TAG, "--------------- setBeaconLowBatteryPopup() ---------------");
 		currentDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_beacon_no_battery),
		 								 getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonConfirmListener() {
 			@Override
 			public void onConfirm() {
 				currentDialog.dismiss();
 				LtcUtils.finishApp(SignCommonActivity.this);
 			}
 		});
 		currentDialog.show();
 	}
 	
 	/**
 	* 24시간 돌봄 서비스 승인 팝업 출력<br>
 	* -----------------------------<br>
 	* 1.5초 뒤에 자동으로 팝업이 사라지면서 비콘 잔량 부족 팝업을 출력하거나 어플리케이션을 종료한다.<br>
 	* <br>통신구분 : 없음<br>
 	* <br>팝업종류 : none<br>
 	* -----------------------------<br>
 	*/
 	private void setCare24SvcApprovalPopup2() {
 		AppLogger.logDebug(TAG, "--------------- setCare24SvcApprovalPopup() ---------------");
 		currentDialog = new CommonDialog(this, getString(R.string.popup_title), getString(R.string.popup_msg_24_svc_approval), null);
 		currentDialog.show();
 		TtsManager ttsManager = TtsManager.getInstance(this);
 		ttsManager.speak(getString(R.string.tts_popup_svc_finish));
 		final Dialog timedDialog = currentDialog;
 		Handler handler = new Handler();
 		handler.postDelayed(new Runnable() {
		 @Override
		 public void run() {
			 timedDialog.dismiss();
			// 비콘 잔량부족 팝업 출력 처리 
	 			if (beaconLowBattery) {
	 				setBeaconLowBatteryPopup();
	 			} else {
	 				LtcUtils.finishApp(SignCommonActivity.this);
	 			}
		 }
 		}, 1500L);
 	}
     
	/**
 	* 성공 팝업 출력<br>
 	* -----------------------------<br>
 	* 1.5초 뒤에 자동으로 팝업이 사라지면서 24시간 돌봄 서비스 신청 팝업 또는 다음 처리를 진행한다.<br>
 	* <br>팝업종류 : none<br>
 	* -----------------------------<br>
 	* @param svcName 이름
 	* @param svcTime 총 시간
 	* @param resultCare24Svc 24시간 돌봄 여부
 	*/
	 private void showSuccessDialog(final String svcName, String svcTime, final String resultCare24Svc) {
		 AppLogger.logDebug(TAG, "--------------- successDialog() ---------------");
		 AppLogger.logDebug(TAG, "----- name : " + svcName);
		 AppLogger.logDebug(TAG, "----- totalTime : " + svcTime);
		 AppLogger.logDebug(TAG, "----- care24Svc : " + resultCare24Svc);
		 // 비콘 리소스 반환 
		 if (signType == 1) {
			 BeaconUtil beaconUtil = new BeaconUtil(this);
			 beaconUtil.cancelBeaconMonitoring();
		 }
		 // 남은 시간이 있으면 카운트 정지
		 if (countdownThread != null && countdownThread.isAlive()) {
			 finished = true;
			 remainTimeMs = 0;
			 countdownThread.interrupt();
		 }
		 String svcTypeStr = getString(ServiceTypeCode.getLabelResId(svcType));
		 successDialog = new CommonDialog(this, getString(R.string.popup_title), null, Html
				 .fromHtml(String.format(getString(R.string.popup_msg_send_success), svcName, svcTypeStr, 
						 String.valueOf(Integer.valueOf(svcTime)))));
		 successDialog.show();
		 TtsManager ttsManager = TtsManager.getInstance(this);
		 ttsManager.speak(getString(R.string.tts_popup_svc_finish));
		 Handler handler = new Handler();
		 	handler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 successDialog.dismiss();
				 if ("Y".equals(resultCare24Svc)) {
				 // 24시간 추가돌봄서비스가 필요한 대상일 경우 추가서비스 신청 팝업 출력 처리 
					 setCare24SvcPopup2();
				 } else {
				 // 비콘 잔량부족 팝업 출력 처리
					 if (beaconLowBattery) {
						 setBeaconLowBatteryPopup();
					 } else {
						 LtcUtils.finishApp(SignCommonActivity.this);
					 }
				 }
			 }
		 }, 1500L); 
			
	 }
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(TAG, "--------------- onCreate() ---------------");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// The starting mode must be set before setContentViewWithTitleRes, because getTitleRes
		// reads it.
		signType = intent.getIntExtra("sign_type", 0);
		if (signType == 1) {
			signMode = 1;
		} else if (signType == 2) {
			signMode = 3;
		}
		super.setContentViewWithTitleRes(R.layout.activity_signature, getTitleRes());
		((LtcApplication)getApplicationContext()).setCurrentContext(this); 
		svcType = intent.getIntExtra("svc_type", 0);
		finishReqData = intent.getStringExtra("finish_req_data");
		// svc_time must hold start and finish as yyyyMMddHHmmss joined by "_". A missing extra or
		// a missing "_" throws here.
		String[] svcTime = intent.getStringExtra("svc_time").split("_");
		startTime = svcTime[0];
		finishTime = svcTime[1];
		beaconLowBattery = intent.getBooleanExtra("beacon_low_battery", false);
		// remainTimeMs must be read before initViews, which only starts the countdown when it is
		// above zero.
		remainTimeMs = intent.getIntExtra("remain_time", 0);
		AppLogger.logDebug(TAG, "----- mSignType : " + signType);
		AppLogger.logDebug(TAG, "----- mSignMode : " + signMode);
		AppLogger.logDebug(TAG, "----- mSvcType : " + svcType);
		AppLogger.logDebug(TAG, "----- mSvcFinishReqData : " + finishReqData);
		AppLogger.logDebug(TAG, "----- KEY_BATH_CODE mSvcFinishReqData : " + finishReqData);
		AppLogger.logDebug(TAG, "----- mStartTime : " + startTime);
		AppLogger.logDebug(TAG, "----- mFinishTime : " + finishTime);
		AppLogger.logDebug(TAG, "----- mIsBeaconLowBattery : " + beaconLowBattery);
		AppLogger.logDebug(TAG, "----- mRemainTimeMs : " + remainTimeMs);
		// initViews must run first, because setSignature adds the pad to the signatureArea that
		// initViews looks up.
		initViews();
		setSignature();
		TtsManager ttsManager = TtsManager.getInstance(this);
		ttsManager.speak(getString(R.string.tts_sign_mandatory));
	 }
		 
	 @Override
	 protected void onDestroy() {
		 // Dialogs still showing are dismissed so none is left attached to the destroyed window.
		 if (cancelDialog != null && cancelDialog.isShowing()) {
			 cancelDialog.dismiss();
		 }
		 if (sendDialog != null && sendDialog.isShowing()) {
			 sendDialog.dismiss();
		 }
		 if (successDialog != null && successDialog.isShowing()) {
			 successDialog.dismiss();
		 }
		 if (currentDialog != null && currentDialog.isShowing()) {
			 currentDialog.dismiss();
		 }
		 if (countdownThread != null && countdownThread.isAlive()) {
			 countdownThread.interrupt();
		 }
	     super.onDestroy();
	 }
	 
	 /**
	 * Activity가 이미 메모리상에 존재할 때, 인텐트가 들어올경우 진입<br>
	 * -----------------------------<br>
	 * 화면 데이터를 다시 설정하고 서명을 지운다.<br>
	 * -----------------------------<br>
	 * @param intent 기존 수행중이던 activity에 대한 intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLogger.logDebug(TAG, "onNewIntent()");
		// After a restart the title and cancel button text follow the new signMode, and the pad
		// starts empty.
		setData();
		signatureView.clear();
		speakMandatoryIfNeeded();
	}
	
	private void speakMandatoryIfNeeded() {
		// The mandatory-sign prompt is spoken only for the first signer of each flow, not for the
		// recipient step.
		if (signType == 1 && signMode == 1) {
			TtsManager ttsManager = TtsManager.getInstance(this);
			ttsManager.speak(getString(R.string.tts_sign_mandatory));
		} else if (signType == 2 && signMode == 3) {
			TtsManager ttsManager = TtsManager.getInstance(this);
			ttsManager.speak(getString(R.string.tts_sign_mandatory));
		}
		
	}

	public void setSignatureVisible(boolean bShow) {
		if (bShow) {
			signatureBg.setVisibility(View.VISIBLE);
		} else {
			signatureBg.setVisibility(View.GONE);
		}
	}
		
	private int getTitleRes() {
		if (signMode == 1) {
			return R.string.title_sign_nursing_staff; 
		} else if (signMode == 2) {
			return R.string.title_sign_contractor;
		} else if (signMode == 3) {
			return R.string.title_sign_social_worker;
		}
		// With signMode 0, for an unknown signType, no title resource is chosen.
		return 0;
	}
	
	 /**
 	 * 뒤로가기 버튼 클릭<br>
 	 * -----------------------------<br>
 	 * 뒤로가기 버튼, 단말 뒤로가기 버튼을 눌렀을때 동작<br>
 	 * -----------------------------<br>
 	 */
	 @Override
	 public void onBackPressed() {
		 handleBack();
	 }
		 
	 private void showCancelPopup() {
		 cancelDialog = new CommonDialog(this, getString(R.string.popup_title), 
				 			   getString(R.string.popup_msg_cancel), 
				 			   getString(R.string.popup_btn_text_cancel), 
				 			   getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() { 
			@Override
			public void onNegative() {
				cancelDialog.dismiss();
			}
			
			@Override
			public void onPositive() {
				cancelDialog.dismiss();
				if (signType == 1) {
					// 이전 화면으로 복귀할 때 남은 시간을 지정 
					Intent intent = new Intent(SignCommonActivity.this, IxviRaActivity.class);
					// The caregiver flow goes back to IxviRaActivity with the time still left, so
					// its countdown can carry on from there.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("remain_time", remainTimeMs);
					startActivity(intent);
				} else {
					finish();				
				}
			}
		});
		cancelDialog.show();
	 }
	 
	 // 수급자 서명을 지우고 요양보호사 서명 화면으로 되돌아간다.
	 private void showOmitSignPopup() {
		 cancelDialog = new CommonDialog(this, getString(R.string.popup_title), 
				 			   getString(R.string.popup_msg_cancel), 
				 			   getString(R.string.popup_btn_text_cancel), 
				 			   getString(R.string.popup_btn_text_confirm), new CommonDialog.CommonChoiceListener() { 
			@Override
			public void onNegative() {
				cancelDialog.dismiss();
			}
			
			@Override
			public void onPositive() {
				cancelDialog.dismiss();
				// The recipient slot is emptied and the caregiver step is shown again. Slot 0
				// keeps the earlier caregiver signature until the next confirm overwrites it.
				setSignData(2, "");
				signMode = 1;
				restartActivity();
			}
		});
		cancelDialog.show();
	 }
	 
	 private void handleBack() {
		// Back in the recipient step returns to the caregiver step instead of cancelling. Other
		// signType and mode pairs ignore back.
		if (signType == 1) {
			if (signMode == 1) {
				showCancelPopup();
			} else if (signMode == 2) {
				showOmitSignPopup();
			}
		} else if (signType == 2) {
			if (signMode == 3) {
				showCancelPopup();
			} 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	interface SignDataCallback {
		public void onDataReady(String data); 
	}
	
	// 서명 데이터가 너무 크면 값을 늘려가며 다시 추출한다.
	private void fetchSignData(SignDataCallback callback) {
		if (signing) {
			return;
		}
		signing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (signatureArea != null) {
					String data = null;
					int dotLength = 0;
					int cmpCount = 0;
					// Worked example: the tries use dotLength 0, 5, 10 and so on up to 35, which
					// is at most 8 captures. After the eighth oversize result cmpCount is 8 and
					// the loop stops. That last result is passed on even if it is still 2000
					// characters or more.
					do {
						data = signatureView.captureSignature(signatureArea, dotLength);
						AppLogger.logDebug(TAG, "After ---- Size : " + data.length());
						if (data.length() >= 2000) {
							dotLength += 5;
							cmpCount++;
						}
					} while (data.length() >= 2000 && cmpCount <= 7);
					AppLogger.logDebug(TAG, "After ---- Size : " + data.length());
					callback.onDataReady(data);
				}
				// Clearing signing is what ends the wait loop in onClickSignature.
				signing = false;
			}
		}).start();	
	}
}
