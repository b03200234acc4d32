package dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorvato.andtelecontrol.R;

public class AboutDialog extends Dialog {
	private Context context;

	public AboutDialog(Context context) {
		super(context);
		this.context = context;
		setTitle("版权信息：");
		// Content comes from dialog_about; the stored context is never read here.
		setContentView(R.layout.dialog_about);
	}
}
