/*
 * Android Handler that updates a view from a message. arg1 picks the action: 1 sets percent text,
 * 2 sets a progress value, 3 sets an image resource. arg2 carries the number, and obj must be the
 * matching view type. For example, type 1 with count 40 shows "40%".
 */
package app.scan;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressHandler extends Handler {
   int lastType = 0;
   int lastCount = 0;

   public static Message createMessage(Object obj, int type, int count) {
      Message msg = new Message();
      msg.obj = obj;
      msg.arg1 = type;
      msg.arg2 = count;
      return msg;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.arg1 == 1) {
         ((TextView)msg.obj).setText(msg.arg2 + "%");
      } else if (msg.arg1 == 2) {
         ((ProgressBar)msg.obj).setProgress(msg.arg2);
      } else if (msg.arg1 == 3) {
         ((ImageView)msg.obj).setImageResource(msg.arg2);
      }

   }
}
