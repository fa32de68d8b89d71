package com.Galnelin.payamakdoon;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Buys extends ActionBarApplication {
	static TextView tab02;
	private TextView tab01;
	private TextView tab03;
	private String fileName;
	private File toFile;
	private boolean est = false;
	private static ProgressDialog mProgressDialog;
	private static int serverResponseCode = 0;
	private ArrayList<NameValuePair> paramscheck;
	static ArrayList<NameValuePair> paramsactrooh;
	@SuppressWarnings("unused")
	private LinearLayout post;

	/**
	 * Sends the account credentials and the requested actrooh flag to checkrooh on a background
	 * thread. The Handler is created on the calling thread, so this must be called from a thread
	 * with a Looper, normally the UI thread. paramsactrooh is static and rebuilt on every call, so
	 * a second call replaces the list the first one filled.
	 */
	public static void act_rooh(final int actRooh) {
		paramsactrooh = new ArrayList<NameValuePair>();
		paramsactrooh.add(new BasicNameValuePair("email",G.emails));		
    	paramsactrooh.add(new BasicNameValuePair("password",G.passwords));
		paramsactrooh.add(new BasicNameValuePair("actrooh",actRooh+""));		
        try {
    		Handler mHandler = new Handler();
            Thread checktimerooh = new Thread(new checkrooh(mHandler,actRooh));
			checktimerooh.start();
        } catch (Exception eeeerooh) {
        	eeeerooh.printStackTrace();
		}
	}

	/**
	 * Sends a HEAD request and returns true only on status 200. A network error or any other
	 * status gives false.
	 */
	public static boolean exists(String URLName){
	    boolean est = false;
	    try {
	    	// setFollowRedirects is a static, process-wide setting, so after this call no later
	    	// HttpURLConnection anywhere in the app follows redirects. A redirect answer also
	    	// makes this method return false.
	    	HttpURLConnection.setFollowRedirects(false);
	    	HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
	        con.setRequestMethod("HEAD");
	        est = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
	    } catch(Exception ee) {
	    	ee.printStackTrace();
	    }
	    return est;
	}

	/**
	 * The dialog cannot be dismissed by the user, so the cancel listener set below never fires
	 * from a back press. The dialog is closed only from onPostExecute.
	 */
	private void UploadMusic() {		
		Buys.mProgressDialog = new ProgressDialog(G.currentActivity);
		mProgressDialog.setMessage("در حال ارسال موزیک به سرور ..."+"\n"+"لطفا تا پایان مرحله ارسال فایل ، صبور باشید .");
		mProgressDialog.setIndeterminate(true);		
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		final UploadTask uploadTask = new UploadTask();
		uploadTask.execute();
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				uploadTask.cancel(true);
			}
		});		
	}

	/**
	 * The upload runs in the background, progress goes to the shared static dialog, and the HTTP
	 * status is stored in the static serverResponseCode.
	 */
	private class UploadTask extends AsyncTask<String, Integer, String> {
		private long totalSize = 0;
		@Override
		protected void onPreExecute() {
			mProgressDialog.setProgress(0);
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected String doInBackground(String... musicPath) {
			return uploadFile(musicPath);
		}

		@SuppressWarnings("deprecation")
		private String uploadFile(String[] musicPath) {
			// The result stays null on a completed request, whatever its status. It holds the
			// exception text only when the transfer threw.
			String responseString = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(G.UPLOADMUSIC);
			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						// totalSize is 0 until getContentLength returns. A float division by zero
						// gives Infinity or NaN, and the int cast then gives Integer.MAX_VALUE or
						// 0. Example: 512000 of 1024000 bytes sent gives 50.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});
				entity.addPart("uploaded_file", new FileBody(toFile));
				// This must run before execute, because the progress callback divides by
				// totalSize.
				totalSize = entity.getContentLength();
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
			    serverResponseCode = response.getStatusLine().getStatusCode();
			} catch (ClientProtocolException ee) {
				responseString = ee.toString();
			} catch (IOException eee) {
				responseString = eee.toString();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// serverResponseCode is static and is never reset, so a 200 left over from an earlier
			// upload counts as success here even when this transfer failed.
			if (serverResponseCode==200){
				Handler mHandler = new Handler();	
				Thread actms = new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<NameValuePair> paramssend = new ArrayList<NameValuePair>();	
						paramssend.add(new BasicNameValuePair("email",G.emails));
						paramssend.add(new BasicNameValuePair("password",G.passwords));
						// The server is given the download URL built from G.DOWNLOADMUSIC and
						// fileName, not the local path.
						paramssend.add(new BasicNameValuePair("musicname",G.DOWNLOADMUSIC+fileName));							
				    	Commands.actmusic(paramssend);
						try {
							// mHandler was created in onPostExecute on the UI thread, so this
							// posted block runs on the UI thread after Commands.actmusic has
							// returned.
							mHandler.post(new Runnable() {
								@Override	
								public void run() {
									try {
										if (Commands.resultactmusic.contains("actmusicok")) {									
										}

										G.currentActivity.runOnUiThread(new Runnable() {
										     public void run() {
										    	 G.showCustomToast("موزیک با موفقیت به سرور ارسال گردید ...", R.drawable.ic_launcher);
										     }
										});

										if (Commands.resultactmusic.contains("code")) {									
											G.currentActivity.runOnUiThread(new Runnable() {
											     public void run() {
											    	 G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
											     }
											});
										}

										mProgressDialog.dismiss();
									} catch (NumberFormatException mmmwww) {	
										mmmwww.printStackTrace();		
									} catch (Exception mmm) {	
										mmm.printStackTrace();
									}
								}
							});
						} catch (Exception mmmsmsm) {
							mmmsmsm.printStackTrace();
						}

					}
				});
				actms.start();		
			}else{
				mProgressDialog.dismiss();
				Toast.makeText(G.context,"ارسال فایل با خطا مواجه شد !!!"+"\n\n"+result, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Checks the account with paramscheck on a worker thread, then updates the three tabs and the
	 * G subscription fields on the UI thread.
	 */
	private void usercheck() {
		try {
			Handler mHandler = new Handler();		
			Thread check = new Thread(new Runnable() {
				@Override
				public void run() {
					Commands.checkuser(paramscheck);
					mHandler.post(new Runnable() {						
						@Override
						public void run() {
							try {
								// An answer without "userid" clears every cached subscription
								// value and sets est to false, so the tabs show the retry text.
								if (!Commands.resultcheckuser.contains("userid")) {
									tab01.setText("استعلام مجدد!!!");
									tab02.setText("استعلام مجدد!!!");
									tab03.setText("استعلام مجدد!!!");
									est = false;
									G.end_rooh="";
									G.act_rooh=0;
									G.end_music="";
									G.end_voice="";
									G.currentActivity.runOnUiThread(new Runnable() {
									     public void run() {
									    	 G.showCustomToast("عدم ارتباط با سرور،از فروشگاه خارج و دوباره وارد شوید !!!", R.drawable.ic_launcher);
									     }
									});
								}else if (Commands.resultcheckuser.contains("userid")){
									try {
										JSONArray jArray = new JSONArray(Commands.resultcheckuser);
										JSONObject json_data = jArray.getJSONObject(0);
										StructUser User = new StructUser();
										User.end_rooh= json_data.getString("end_rooh");
										User.end_music= json_data.getString("end_music");
										// end_voice is read from the "theme_nighit" key.
										User.end_voice= json_data.getString("theme_nighit");
										User.act_rooh= json_data.getInt("act_rooh");

										G.end_rooh=User.end_rooh;
										G.end_music=User.end_music;
										G.end_voice=User.end_voice;
										G.act_rooh=User.act_rooh;										

										est = true;
										
										// The single & operators evaluate every operand, so
										// G.timecheck always runs, even on an empty date. The
										// hidden-login tab counts as active only when the date is
										// set, G.timecheck accepts it, and act_rooh equals 1.
										if ((!G.end_rooh.equals("")&!G.end_rooh.equals(null)&!G.end_rooh.equals("null"))&G.timecheck(G.end_rooh)&G.act_rooh==1) {
											tab02.setText("ورود پنهان (فعال)");
										}else{
											tab02.setText("ورود پنهان (غیرفعال)");
										}

										if ((!G.end_music.equals("")&!G.end_music.equals(null)&!G.end_music.equals("null"))&G.timecheck(G.end_music)) {
											tab03.setText("ارسال و پخش (فعال)");
										}else{
											tab03.setText("ارسال و پخش (غیرفعال)");
										}
										
										// The private-message tab also treats the value "0" as not
										// set.
										if ((!G.end_voice.equals("")&!G.end_voice.equals(null)&!G.end_voice.equals("null"))&(!G.end_voice.equals("0"))&G.timecheck(G.end_voice)) {
											tab01.setText("پیام خصوصی (فعال)");
										}else{
											tab01.setText("پیام خصوصی (غیرفعال)");
										}

									} catch (JSONException eee) {
										eee.printStackTrace();
									}
								}
							} catch (Exception eeee) {
								eeee.printStackTrace();
							}
						}
					});
				}				
			});			
			check.start();
		} catch (Exception eee) {
			eee.printStackTrace();
		}
	}	
}
