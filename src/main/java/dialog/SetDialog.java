/*
 * Lets the user edit the server IP and port in a dialog owned by LoginActivity, with both fields
 * filled from MyInfo when it opens. One listener handles both buttons. Saving writes the values
 * through the login activity's preference editor, while cancel just closes the dialog.
 */
package dialog;

import activity.LoginActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvato.andtelecontrol.R;

import info.MyInfo;

/*
 * 功能：内网登陆界面Dialog
 */
public class SetDialog extends Dialog {
	private EditText textIP = null;
	private EditText textPort = null;
	private Button serverSet = null;
	private Button serverCancel = null;
	private LoginActivity loginActivity;

	public SetDialog(LoginActivity loginActivity) {
		super(loginActivity);
		this.loginActivity = loginActivity;
		// setContentView must run before the findViewById calls; otherwise they find no views and
		// the setText calls below fail.
		setContentView(R.layout.dialog_set);
		setTitle("服务器配置：");
		textIP = (EditText) findViewById(R.id.textIP);
		textPort = (EditText) findViewById(R.id.textPort);
		serverSet = (Button) findViewById(R.id.serverSet);
		serverCancel = (Button) findViewById(R.id.serverCancel);
		// The fields start with the current MyInfo values, so saving without edits keeps them
		// unchanged.
		textIP.setText(MyInfo.ip);
		textPort.setText(MyInfo.port);
		BtnListener btnListener = new BtnListener();
		serverSet.setOnClickListener(btnListener);
		serverCancel.setOnClickListener(btnListener);
	}

	/**
	 * A single listener serves both buttons and tells them apart by view id.
	 */
	private class BtnListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			if (v.getId() == R.id.serverSet) {
				// Values are trimmed, kept in MyInfo and the login screen's IP field for the next
				// connection and committed to the shared preferences so later launches reuse them.
				MyInfo.ip = textIP.getText().toString().trim();
				MyInfo.port = textPort.getText().toString().trim();
				((EditText) loginActivity.findViewById(R.id.idText)).setText(MyInfo.ip);
				loginActivity.sharedEditor.putString("ip", MyInfo.ip);
				loginActivity.sharedEditor.putString("port", MyInfo.port);
				// commit writes the preferences synchronously before the dialog closes.
				loginActivity.sharedEditor.commit();
				dismiss();
			}
			else if (v.getId() == R.id.serverCancel) {
				dismiss();
			}
		}
	}
}
