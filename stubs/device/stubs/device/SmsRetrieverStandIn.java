package stubs.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Play services stand-in (not part of the app): a phone with Play services starts the SMS Retriever when asked, so
 * the OTP screens register their receivers; Robolectric's device has no Play services and its task never completes.
 * receive() delivers an SMS the way the retriever does, as an SMS_RETRIEVED broadcast. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
@Implements(SmsRetriever.class)
public class SmsRetrieverStandIn {

  @Implementation
  protected static SmsRetrieverClient getClient(Activity activity) {
    return new Started(activity);
  }

  @Implementation
  protected static SmsRetrieverClient getClient(Context context) {
    return new Started(context);
  }

  private static final class Started extends SmsRetrieverClient {
    Started(Context context) {
      super(context);
    }

    @Override public Task<Void> startSmsRetriever() { return Tasks.forResult(null); }

    @Override public Task<Void> startSmsUserConsent(String sender) { return Tasks.forResult(null); }
  }

  /** An SMS reaches the phone: the retriever hands its text to the app's SMS_RETRIEVED receivers. */
  public static void receive(Context context, String message) {
    context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
  }
}
