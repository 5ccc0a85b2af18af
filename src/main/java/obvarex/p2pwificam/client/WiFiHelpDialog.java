/*
 * Shows a dialog built from the help_dialog layout whose cancel button closes it when tapped.
 */
package obvarex.p2pwificam.client;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class WiFiHelpDialog extends Dialog{

	/**
	 * Assigned in onCreate, so it stays null until the dialog is first created.
	 */
	Button cancel_btn = null;
	public WiFiHelpDialog(Context context) {
		super(context);
	}
	public WiFiHelpDialog(Context context, int theme) {
		super(context, theme);
	}
	protected WiFiHelpDialog(Context context, boolean cancelable,
			OnCancelListener cancel_listener) {
		super(context, cancelable, cancel_listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_dialog);
		
		cancel_btn = findViewById(R.id.help_cancel);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				// dismiss closes the dialog without calling any OnCancelListener passed to the
				// protected constructor; only cancel would trigger it.
				dismiss();
			}
		});
	}
	
}
