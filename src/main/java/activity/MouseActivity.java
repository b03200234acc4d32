/*
 * Turns touches on nine pad buttons and clicks on six key buttons into MPackage objects written to
 * the shared MyInfo.objectOutputStream. A press on one of the eight direction buttons flips that
 * button's static flag and starts a MouseAction worker that repeats a mouseApply package with
 * direction code 1 to 8. The center button sends code 0, and BtnListener sends keyboardApply codes
 * 1 to 6. UI-thread writes and worker writes lock the same stream object, so packages are not
 * interleaved. The activity publishes itself in mouseActivity and exposes a Handler that closes a
 * MyDialog on message 2, and the back key switches to TeacherActivity.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dorvato.andtelecontrol.R;

import dialog.MyDialog;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;

import mPackage.MPackage;
import mPackage.PackType;

/**
 * Remote pointer pad. Each direction button has a static flag that is set on ACTION_DOWN and
 * cleared on ACTION_UP or ACTION_CANCEL, and its MouseAction thread keeps sending mouseApply
 * packages only while that flag stays true. The center button sends one package on release, and
 * six extra buttons send keyboardApply codes.
 */
public class MouseActivity extends Activity {

	/**侦听按钮是否长按**/
	public static volatile boolean isBtnUpDown = false;
	/**
	 * These flags are volatile because the UI thread writes them and a MouseAction thread reads
	 * them in its loop condition; without that, the worker could keep seeing a stale true and
	 * never stop sending.
	 */
	public static volatile boolean isBtnDownDown = false;
	public static volatile boolean isBtnLeftDown = false;
	public static volatile boolean isBtnRightDown = false;
	public static volatile boolean isBtnLUDown = false;
	public static volatile boolean isBtnRUDown = false;
	public static volatile boolean isBtnLDDown = false;
	public static volatile boolean isBtnRDDown = false;
	
	/**
	 * Assigned in onCreate, so it holds the most recently created instance and is null before the
	 * first onCreate; code outside this class can reach getHandler through it.
	 */
	public static MouseActivity mouseActivity;
	
	/**
	 * Created in onCreate, so getHandler returns null if called earlier.
	 */
	private Handler handler;
	
	/**鼠标方向按钮*/
	private ImageButton mouseUp = null;
	private ImageButton mouseDown = null;
	private ImageButton mouseLeft = null;
	private ImageButton mouseRight = null;
	private ImageButton mouseLU = null;
	private ImageButton mouseRU = null;
	private ImageButton mouseLD = null;
	private ImageButton mouseRD = null;
	/**
	 * The center button gets the touch listener, not a click listener, and sends its package on
	 * ACTION_UP.
	 */
	private ImageButton mouse = null;
	/**鼠标附加功能键*/
	private ImageButton mouse_btn_esc = null;
	private ImageButton mouse_btn_enter = null;
	private ImageButton mouse_btn_rclick = null;
	private ImageButton mouse_btn_left = null;
	private ImageButton mouse_btn_bspace = null;
	private ImageButton mouse_btn_right = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mouse);
		mouseActivity = this;
		
		mouseUp = (ImageButton)findViewById(R.id.mouseup);
		mouseDown = (ImageButton)findViewById(R.id.mousedown);
		mouseLeft = (ImageButton)findViewById(R.id.mouseleft);
		mouseRight = (ImageButton)findViewById(R.id.mouseright);
		mouseLU = (ImageButton)findViewById(R.id.mouselu);
		mouseRU = (ImageButton)findViewById(R.id.mouseru);
		mouseLD = (ImageButton)findViewById(R.id.mouseld);
		mouseRD = (ImageButton)findViewById(R.id.mouserd);
		
		mouse = (ImageButton)findViewById(R.id.mouse);
		
		mouse_btn_esc = (ImageButton)findViewById(R.id.mouse_btn_esc);
		mouse_btn_enter = (ImageButton)findViewById(R.id.mouse_btn_enter);
		mouse_btn_rclick = (ImageButton)findViewById(R.id.mouse_btn_rclick);
		mouse_btn_left = (ImageButton)findViewById(R.id.mouse_btn_left);
		mouse_btn_bspace = (ImageButton)findViewById(R.id.mouse_btn_bspace);
		mouse_btn_right = (ImageButton)findViewById(R.id.mouse_btn_right);
		
		// One listener instance serves all nine touch buttons and tells them apart by view id, so
		// each id needs its own branch in onTouch.
		MouseListener mouseListener = new MouseListener();
		mouseUp.setOnTouchListener(mouseListener);
		mouseDown.setOnTouchListener(mouseListener);
		mouseLeft.setOnTouchListener(mouseListener);
		mouseRight.setOnTouchListener(mouseListener);
		mouseLU.setOnTouchListener(mouseListener);
		mouseRU.setOnTouchListener(mouseListener);
		mouseLD.setOnTouchListener(mouseListener);
		mouseRD.setOnTouchListener(mouseListener);
		mouse.setOnTouchListener(mouseListener);
		
		// The six key buttons share one click listener, which maps each view id to a fixed code.
		BtnListener btnListener = new BtnListener();
		mouse_btn_esc.setOnClickListener(btnListener);
		mouse_btn_enter.setOnClickListener(btnListener);
		mouse_btn_rclick.setOnClickListener(btnListener);
		mouse_btn_left.setOnClickListener(btnListener);
		mouse_btn_bspace.setOnClickListener(btnListener);
		mouse_btn_right.setOnClickListener(btnListener);
		
		// Built inside onCreate on the main thread, this Handler runs handleMessage on the main
		// looper, so stopDialog touches the UI from the thread that owns it.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be an Integer: another type throws ClassCastException, and null
				// throws NullPointerException on unboxing. Any value other than 2 is ignored.
				int message = (Integer)msg.obj;
				if (message == 2) {
					MyDialog myDialog = new MyDialog();
					myDialog.stopDialog(MouseActivity.this);
				}
			}
			
		};
	}

	public Handler getHandler() {
		return handler;
	}
	
	private class MouseListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A new MouseAction is built for every event, but only ACTION_DOWN starts it; for
			// moves, releases and cancels the object is discarded unstarted. The flag is set
			// before start() so the thread's first loop check sees true. If the order were
			// swapped, the thread could test the flag first and exit without sending. Example:
			// pressing up sets isBtnUpDown, then a thread with order 1 sends code 1 every 10 ms
			// until ACTION_UP or ACTION_CANCEL clears the flag.
			if (v.getId() == R.id.mouseup) {
                MouseAction mouseAction = new MouseAction(1);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnUpDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnUpDown = false;
                }
            }else if (v.getId() == R.id.mousedown) {
                MouseAction mouseAction = new MouseAction(2);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnDownDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnDownDown = false;
                }
            }else if (v.getId() == R.id.mouseleft) {
                MouseAction mouseAction = new MouseAction(3);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnLeftDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnLeftDown = false;
                }
            }else if (v.getId() == R.id.mouseright) {
                MouseAction mouseAction = new MouseAction(4);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnRightDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnRightDown = false;
                }
            }else if (v.getId() == R.id.mouselu) {
                MouseAction mouseAction = new MouseAction(5);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnLUDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnLUDown = false;
                }
            }else if (v.getId() == R.id.mouseru) {
                MouseAction mouseAction = new MouseAction(6);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnRUDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnRUDown = false;
                }
            }else if (v.getId() == R.id.mouseld) {
                MouseAction mouseAction = new MouseAction(7);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnLDDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnLDDown = false;
                }
            }else if (v.getId() == R.id.mouserd) {
                MouseAction mouseAction = new MouseAction(8);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	isBtnRDDown = true;
                    mouseAction.start();
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                	isBtnRDDown = false;
                }
            }else if (v.getId() == R.id.mouse) {
				// Only the release sends anything here; down and move events on the center button
				// are consumed but ignored, so one tap gives exactly one package with message 0.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					MPackage mcPkg = new MPackage(); 
					mcPkg.setPackType(PackType.mouseApply);
		            mcPkg.setFromID(MyInfo.myId);
		            mcPkg.setFromName(MyInfo.myName);
		            mcPkg.setMessage(0);
		            try {
						// The lock is needed because MouseAction threads may be writing to the
						// same stream at this moment.
						synchronized (MyInfo.objectOutputStream) {
							MyInfo.objectOutputStream.writeObject(mcPkg);
							MyInfo.objectOutputStream.flush();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Returning true for every event, ACTION_DOWN included, keeps this listener receiving
			// the rest of the gesture. If it returned false on ACTION_DOWN, the later ACTION_UP or
			// ACTION_CANCEL would not arrive and a direction flag would stay true.
			return true;
		}
		
	}
	
	private class BtnListener implements View.OnClickListener{
		/**
		 * Sends one keyboardApply package whose message is the code chosen in onClick; it locks
		 * the stream like the other writers in this class.
		 */
		private void sendMouseBtn(int order) {
			MPackage mousePkg = new MPackage();
			mousePkg.setPackType(PackType.keyboardApply);
		    mousePkg.setFromID(MyInfo.myId);
		    mousePkg.setFromName(MyInfo.myName);
		    mousePkg.setMessage(order);
		    try {
				synchronized (MyInfo.objectOutputStream) {
					MyInfo.objectOutputStream.writeObject(mousePkg);
					MyInfo.objectOutputStream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			// Each key button maps by view id to a code from 1 to 6. A click on any other view
			// sends nothing.
			if (v.getId() == R.id.mouse_btn_esc) {
				sendMouseBtn(1);
			} else if (v.getId() == R.id.mouse_btn_enter) {
				sendMouseBtn(2);
			} else if (v.getId() == R.id.mouse_btn_rclick) {
				sendMouseBtn(3);
			} else if (v.getId() == R.id.mouse_btn_left) {
				sendMouseBtn(4);
			} else if (v.getId() == R.id.mouse_btn_bspace) {
				sendMouseBtn(5);
			} else if (v.getId() == R.id.mouse_btn_right) {
				sendMouseBtn(6);
			}
		}
		
	}
	
	/**
	 * A worker for one press of one direction button; order picks both the flag it polls and the
	 * code it sends.
	 */
	private class MouseAction extends Thread{
		private int order;
		/**
		 * Milliseconds slept before each send, which caps the rate at roughly 100 packages per
		 * second, less the write time. Example: holding a button for half a second yields up to
		 * about 50 packages.
		 */
		private int timeout = 10;
		
		public MouseAction(int order) {
			this.order = order;
		}
		
		/**
		 * Runs on this worker thread, while the center button and BtnListener write to the same
		 * MyInfo.objectOutputStream from the UI thread, so each write holds the stream's lock.
		 */
		private void sendMouse() {
			MPackage mousePkg = new MPackage();
			mousePkg.setPackType(PackType.mouseApply);
	        mousePkg.setFromID(MyInfo.myId);
	        mousePkg.setFromName(MyInfo.myName);
	        mousePkg.setMessage(order);
	        try {
				synchronized (MyInfo.objectOutputStream) {
					MyInfo.objectOutputStream.writeObject(mousePkg);
					MyInfo.objectOutputStream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void run() {
			// The flag is checked before the sleep, and the send follows the sleep without a
			// second check. A release during the 10 ms sleep still produces one more package
			// before the loop exits. An order outside 1 to 8 matches no branch, and the thread
			// ends at once.
			if (order == 1) {
				while (isBtnUpDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (order == 2) {
				while (isBtnDownDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (order == 3) {
				while (isBtnLeftDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (order == 4) {
				while (isBtnRightDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}  else if (order == 5) {
				while (isBtnLUDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (order == 6) {
				while (isBtnRUDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (order == 7) {
				while (isBtnLDDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (order == 8) {
				while (isBtnRDDown) {
					try {
						Thread.sleep(timeout);
						sendMouse();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The switch is posted to a Handler on the UI thread, so it runs after this key event
		// finishes. pageNow is set to 1 before TeacherActivity starts, and finish() then closes
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					MyFlag.pageNow = 1;
					Intent intent = new Intent(getApplicationContext(),TeacherActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
