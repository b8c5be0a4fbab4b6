package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import interfaces.SMSListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the activation SMS that the SMS Retriever (started in RegistrationActivity) hands over,
 * and gives its code to the listener. The code is the first group of four digits in the message,
 * in Latin or Persian digits.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {
    private static final Pattern CODE = Pattern.compile("(?<![0-9۰-۹])[0-9۰-۹]{4}(?![0-9۰-۹])");

    private final SMSListener listener;

    public MySMSBroadcastReceiver(SMSListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
            return;
        Bundle extras = intent.getExtras();
        if (extras == null) {
            listener.onError("no status");
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            listener.onError("no status");
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                String code = message == null ? null : findCode(message);
                if (code != null)
                    listener.onSuccess(code);
                else
                    listener.onError("no code in message");
                break;
            case CommonStatusCodes.TIMEOUT:
                // The retriever waits five minutes for the message.
                listener.onError("timeout");
                break;
            default:
                listener.onError("status " + status.getStatusCode());
                break;
        }
    }

    /**
     * The first four-digit group, with Persian digits turned into Latin ones.
     */
    private String findCode(String message) {
        Matcher matcher = CODE.matcher(message);
        if (!matcher.find())
            return null;
        StringBuilder code = new StringBuilder();
        for (char c : matcher.group().toCharArray()) {
            code.append(c >= '۰' && c <= '۹' ? (char) ('0' + (c - '۰')) : c);
        }
        return code.toString();
    }
}
