package g.a.a.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen transparent overlay with a centered image and spinner, used to block input while
 * loading.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        
        // Because the dialog is not cancelable, Dialog's back handling does not dismiss it.
        setCancelable(false);
        
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(d);
        
        FrameLayout     container = new FrameLayout(getContext());
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP|Gravity.LEFT);
        
        ProgressBar     progress = new ProgressBar(getContext());
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT);
        progressLp.gravity = Gravity.CENTER;

        progress.setLayoutParams(progressLp);
               
        try {
        	AssetManager mgr = context.getResources().getAssets();
			
	    	// open() throws if the asset is absent. In that case only the spinner is shown.
	    	InputStream ins = mgr.open("images/progress.png");
	    	 
	    	if(ins != null) {
	    		Drawable d1 = Drawable.createFromStream(ins, "progress.png");
	    		
	    		ImageView iv1 = new ImageView(getContext());
	    	    iv1.setBackgroundDrawable(d1);
	    	    // The image is added before the spinner, so the spinner draws on top. Both use the
	    	    // same centered params.
	    	    container.addView(iv1, progressLp);
	    	}
	     
        } catch(IOException e) { e.printStackTrace(); }

        
        progress.setIndeterminate(false);
        
        // 0 turns off the window's enter and exit animations.
        getWindow().setWindowAnimations(0);
		
		container.setLayoutParams(containerLp);
        container.addView(progress);
               
        setContentView(container);
    }
    
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    }
}
