package good.storyapps.driving_school;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Banner ad listener that keeps the given context and overrides no callbacks.
 */
public class ToastAdListener extends AdListener {
    private Context mContext;
    public ToastAdListener(Context context) {
        this.mContext = context;
    }
}
