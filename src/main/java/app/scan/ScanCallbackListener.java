/*
 * Drives a security library's asynchronous checks in a fixed chain. A successful init starts an
 * update. The update's callback starts a rooting check whatever its result, and a clean rooting
 * check starts a malware scan. A nonzero init or rooting result stops the chain and opens an alert
 * activity showing the code. Any malware findings are passed, with the installed-app count, to a
 * list activity; the other callbacks only log.
 */
package app.scan;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import kr.or.valsatec.longtermcare.security.droidx.AlertMessageDrg;
import kr.or.valsatec.longtermcare.security.droidx.DroidXServiceListDel;

import app.util.AppLogger;

import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

public class ScanCallbackListener implements DroidXCallbackListenerV2 {
   /**
    * Used to build the alert intent, and through its application context to launch the results
    * activity.
    */
   private Context context;

   public ScanCallbackListener(Context context) {
      this.context = context;
   }

   public void callbackInit(int result) {
      AppLogger.logInfo("DROID_X", "NSHC_Listener, callbackInit: " + result);
      // Zero means success; otherwise the chain ends here and no rooting or malware check runs.
      if (result == 0) {
         DroidXLibraryManager.getInstance().runUpdate();
      } else {
         AppLogger.logError("DROID_X", "NSHC_Listener, callbackInit: " + result);
         this.showNotification("이 앱을 구동하기 위한 권한이 부족합니다\n\n코드 : " + result);
      }

   }

   public void callbackUpdate(int result) {
      AppLogger.logInfo("DROID_X", "NSHC_Listener, callbackUpdate: " + result);
      // The update result is only logged; the rooting check starts even if the update failed.
      DroidXLibraryManager.getInstance().runRootingCheck();
   }

   public void callbackRoot(int result) {
      AppLogger.logInfo("DROID_X", "NSHC_Listener, callbackRoot(int): " + result);
      if (result == 0) {
         DroidXLibraryManager.getInstance().runMalwareScan();
      } else {
         // On a nonzero rooting result the malware scan is never started.
         this.showNotification("본 디바이스에서 루팅이 탐지되었습니다.\n\n코드 : " + result);
      }

   }

   public void callbackMalware(int result) {
      AppLogger.logDebug("DROID_X", "NSHC_Listener, callbackMalware: " + result);
   }

   public void callbackRealTimeMalware(int result) {
      AppLogger.logDebug("DROID_X", "NSHC_Listener, callbackRealTimeMalware: " + result);
   }

   public void callbackDetailMalware(int result) {
   }

   /**
    * The map is cast to HashMap and its entries to String keys with ScanResult values, so the
    * caller must supply that shape.
    */
   public void callbackMalwareResult(int result, int installedApps, Map map) {
      AppLogger.logInfo("DROID_X", "NSHC_Listener, callbackMalwareResult: " + result + " | " + installedApps + " | " + map.size());
      if (map.size() > 0) {
         Bundle bundle = new Bundle();
         Iterator keys = ((HashMap)map).entrySet().iterator();

         while(keys.hasNext()) {
            Entry<String, ScanResult> entry = (Entry)keys.next();
            ScanResult scanResult = entry.getValue();
            // Each result is stored under its original map key, so the receiving activity can read
            // the findings back by the same keys.
            bundle.putSerializable(entry.getKey(), scanResult);
            AppLogger.logDebug("DROID_X", "NSHC_Listener, -callbackMalwareResult : " + scanResult.getTargetPath() + " | " + scanResult.getPackageName() + " | " + scanResult.getResultCode());
         }

         // Started from the application context rather than the listener's own context.
         Intent intent = new Intent(this.context.getApplicationContext(), DroidXServiceListDel.class);
         intent.putExtra("DX_TotalSize", installedApps);
         intent.putExtra("DX_Malwares", bundle);
         intent.addFlags(872415232);
         this.context.getApplicationContext().startActivity(intent);
      } else {
         AppLogger.logInfo("DROID_X", "NSHC_Listener, Virus is nothing.");
      }

   }

   public void callbackEngineVersion(String[] versionEngine, String[] versionPattern) {
      // Only the first entry of each version array is logged.
      AppLogger.logInfo("DROID_X", "NSHC_Listener, callbackEngineVersion: " + versionEngine[0] + " | " + versionPattern[0]);
   }

   public void measureUpdateEngine(String result) {
      AppLogger.logDebug("DROID_X", "업데이트 진행용량 - " + result);
   }

   public void updateProgress(int depth, String path) {
      AppLogger.logDebug("DROID_X", "NSHC_Listener, updateProgress: " + path + " | " + depth);
   }

   private void showNotification(String msg) {
      Bundle bd = new Bundle();
      bd.putString("msg", msg);
      Intent it = new Intent(this.context, AlertMessageDrg.class);
      it.putExtras(bd);
      PendingIntent pi;
      // From API 31 a PendingIntent must declare its mutability, so the immutable flag is added
      // there.
      if (Build.VERSION.SDK_INT >= 31) {
         pi = PendingIntent.getActivity(this.context, 0, it, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
      } else {
         pi = PendingIntent.getActivity(this.context, 0, it, PendingIntent.FLAG_ONE_SHOT);
      }

      try {
         // The pending intent is sent at once, so the alert activity opens directly instead of a
         // notification being posted; a cancelled intent is only logged.
         pi.send();
      } catch (PendingIntent.CanceledException e) {
         AppLogger.logDebug("DROID_X", "NSHC_Listener: " + e.getMessage());
      }

   }
}
