/*
 * Collects a golf-park staff certification form, together with an ID or business-card picture and
 * up to six personal photos, and submits it as one multipart POST. initView sets up the global
 * ImageLoader and binds the form to the ballPark extra. getJSONByVolley fetches any existing
 * record and prefills the fields, id, bundleImageUrl and drrList. Photos go from the camera or
 * gallery through the system crop, and onActivityResult appends their paths to drrList. getInfos
 * validates the form into fields, and mBackgroundRunnable then reads those fields on a
 * HandlerThread to run postMethod. The ID picture path arrives separately through a message to
 * mHandler.
 */
package com.garritix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.course.book.bean.BallParkObj;
import com.obteVo.BitmapUtil;
import com.obteVo.CustomGridView;
import com.selsator.adapter.GridAdapter;
import com.selsator.android.activity.SelectCityActivity;
import com.selsator.android.group.ui.SelectPicPopupWindow;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.sina.mgp.sdk.Session;
import com.selsator.home.BaseActivity;
import com.selsator.type.BasicInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torranex.ui.PhotoViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCertificationActivity extends BaseActivity {
	/**
	 * Form inputs. The sex, years, function and type fields are filled by pick-list dialogs, and
	 * the hometown field by the city picker, so their texts match the fixed strings that getInfos
	 * compares against.
	 */
	public EditText upload_Name, upload_Phone, upload_Sex, upload_Ninxian,
			upload_Guanji, upload_Lau, upload_Zhineng, upload_Gonghao,
			upload_Leixing, upload_Qiuchang, upload_Jingli,
			upload_Jiaoshao, upload_Shenfen;
	private CustomGridView gridview;
	private GridAdapter adapter1;
	private ArrayList<String> drrList = new ArrayList<String>();
	/**
	 * Handler on a HandlerThread created anew by each submit; onDestroy uses it to drop a post
	 * that has not run yet.
	 */
	private Handler handlerThread;
	/**
	 * Snapshot of the validated form. getInfos writes it on the UI thread before
	 * mBackgroundRunnable reads it on the worker thread.
	 */
	private String realName;
	private String mobile;
	private int sex;
	private int staffAge;
	private String hometown;
	private String language;
	private int staffType;
	private String staffNum;
	/**
	 * Stays 1 unless a coach type is chosen; postMethod sends it only when staffType is 3.
	 */
	private int instructorType = 1;
	private double courseFee;
	private String ballParkId;
	private String experience;
	private String selfInfo;
	/**
	 * Local path of a newly uploaded ID picture, set by mHandler. When both are present it takes
	 * priority over bundleImageUrl.
	 */
	private String ShenFenPath;
	private String picUrlFile;
	/**
	 * Zero means a new record. CheckBallParkStaff sets it to the server's id, and postMethod then
	 * adds an "id" part so the submit updates that record.
	 */
	private int id;
	/**
	 * Server URL of the existing ID picture ("papersUrl"), used when no new ID picture has been
	 * uploaded.
	 */
	private String bundleImageUrl;
	public EditText upload_Feiyong;
	
	/**
	 * Holds the most recently created instance, assigned in initView.
	 */
	public static UploadCertificationActivity uploadCertificationActivity;
	public DisplayImageOptions options;
	private SelectPicPopupWindow menuWindow;
	/**
	 * photoUri is the camera's output file and imageUri is the crop's output file; both must
	 * survive until the matching onActivityResult.
	 */
	private Uri photoUri, imageUri;
	private File dirFile;
	/**
	 * Request codes that tell onActivityResult which flow returned: the crop, the camera, the
	 * gallery or the city picker.
	 */
	private static final int CUT_PHOTO_REQUEST_CODE = 0;
	private static final int Camera_back = 1;
	private static final int Photo_back = 2;
	private BasicInfo basicInfo;
	private BallParkObj ballparkobj;
	private static final int REQUEST_CODE_SELECT_CITY = 4;
	/**
	 * Last city code chosen in the picker; it is also written back into basicInfo so the next
	 * picker launch starts from it.
	 */
	private int cityCode;

	@Override
	protected int setContentView() {
		return R.layout.uploadcertificationactivity;
	}

	@Override
	public void initView() {
		uploadCertificationActivity = this;
		Session.initSession(this);// GridAdapter sizes its cells with the SDK's UIUtil
		// Configures the process-wide ImageLoader: 3 threads, a 2 MB frequency-limited memory
		// cache, a disc cache in imageloader/Cache with MD5 file names, and LIFO order so the
		// newest requests load first.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		// Display options cache in memory and on disc and draw images with corners rounded at
		// radius 20.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		// The intent must carry a serialized "ballPark"; without it the next line throws
		// NullPointerException. Its id is the ballparkId sent on both requests.
		ballparkobj = (BallParkObj) getIntent().getSerializableExtra("ballPark");
		ballParkId = ballparkobj.id;
		basicInfo = new BasicInfo();
		gridview = (CustomGridView) findViewById(R.id.gridview);
		upload_Name = (EditText) findViewById(R.id.uploadcertification_name);
		upload_Phone = (EditText) findViewById(R.id.uploadcertification_phone);
		upload_Sex = (EditText) findViewById(R.id.uploadcertification_sex);
		upload_Ninxian = (EditText) findViewById(R.id.uploadcertification_jiaoling);
		upload_Guanji = (EditText) findViewById(R.id.uploadcertification_jiguan);
		upload_Lau = (EditText) findViewById(R.id.uploadcertification_language);
		upload_Zhineng = (EditText) findViewById(R.id.uploadcertification_job);
		upload_Gonghao = (EditText) findViewById(R.id.uploadcertification_gonghao);
		upload_Leixing = (EditText) findViewById(R.id.uploadcertification_leixing);
		upload_Feiyong = (EditText) findViewById(R.id.uploadcertification_feiyong);
		aQuery.id(R.id.uploadcertification_qiuchang).text(
				ballparkobj.parkName);
		upload_Shenfen = (EditText) findViewById(R.id.uploadcertification_shenfen);
		upload_Jingli = (EditText) findViewById(R.id.uploadcertification_jingli);
		upload_Jiaoshao = (EditText) findViewById(R.id.uploadcertification_jieshao);

		// id is still 0 at this point because the lookup has not run yet, so this binds the grid
		// to the empty drrList. Later gridviewInit calls reuse the same adapter.
		if (id == 0) {
			gridviewInit();
		}
	}

	@Override
	public void setListener() {
		// Tapping one of these fields opens a dialog or another screen instead of the keyboard.
		// add_sure starts validation and submission.
		gridview.setOnItemClickListener(itemlistener);
		aQuery.id(R.id.add_sure).clicked(mOnClick);
		upload_Sex.setOnClickListener(mOnClick);
		upload_Ninxian.setOnClickListener(mOnClick);
		upload_Guanji.setOnClickListener(mOnClick);
		upload_Zhineng.setOnClickListener(mOnClick);
		upload_Leixing.setOnClickListener(mOnClick);
		upload_Shenfen.setOnClickListener(mOnClick);
	}

	/**
	 * Creates the adapter once over the shared drrList. Later calls reattach that same adapter so
	 * the grid reads the list's current contents after items are added.
	 */
	public void gridviewInit() {
		if (adapter1 == null) {
			adapter1 = new GridAdapter(UploadCertificationActivity.this,
					drrList);
		}
		gridview.setAdapter(adapter1);

	}

	AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// The last grid cell is the "add picture" button
			if (position == drrList.size()) {

				// The popup is built on first use and then reused. Its two buttons are handled by
				// popItemClick.
				if (menuWindow == null)
					menuWindow = new SelectPicPopupWindow(
							UploadCertificationActivity.this, popItemClick,
							"拍照", "相册");
				menuWindow.showAtLocation(
						(View) UploadCertificationActivity.this
								.findViewById(R.id.add_topic_Layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				// Any other cell is an existing picture, so it opens the full-screen viewer at
				// that index.
				Log.e("我点击的是", new StringBuilder().append(position).toString());
				Goto(position);
			}
			// Hides the soft keyboard after any grid tap, whichever branch ran.
			closeBoard(UploadCertificationActivity.this);
		}
	};

	private View.OnClickListener popItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Both choices end in onActivityResult: the camera under Camera_back and the gallery
			// under Photo_back. Each of those then starts CropImage.
			case R.id.btn_take_photo:
				menuWindow.dismiss();
				camera();

				break;
			case R.id.btn_pick_photo:
				menuWindow.dismiss();
				GroupUtils.gotoSysPic(UploadCertificationActivity.this,
						Photo_back);
				break;
			default:
				break;
			}
		}
	};

	public void Goto(int i) {
		Intent intent = new Intent(UploadCertificationActivity.this,
				PhotoViewActivity.class);
		intent.putExtra(PhotoViewActivity.INDEX, i);
		ArrayList<String> list = new ArrayList<String>();
		for (int j = 0; j < drrList.size(); j++) {
			if(drrList.get(j).contains("http://")){
				list.add(drrList.get(j));
			}else{
				String file_url="file://"+"";
				list.add(file_url+drrList.get(j));
			}
		}
		intent.putStringArrayListExtra(PhotoViewActivity.URL_LIST,
				(ArrayList<String>) list);
		startActivity(intent);
	}

	/**
	 * The context argument is not used. The keyboard is hidden through the grid's own context and
	 * window token.
	 */
	public void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) gridview.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(gridview.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public View.OnClickListener mOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Fills the field from a string-array dialog. For the years field the dialog appends
			// the unit "年", which getInfos strips again before parsing.
			case R.id.uploadcertification_sex:
				GolfTextUtil.Dilog(UploadCertificationActivity.this, R.string.upload_sex,
						R.array.sex, upload_Sex, "");
				break;
			case R.id.uploadcertification_jiaoling:
				GolfTextUtil.Dilog(UploadCertificationActivity.this,
						R.string.upload_nianxian, R.array.nianxian, upload_Ninxian,
						"年");
				break;
			// Opens the city picker on the current code, or 0 without basicInfo. The chosen code
			// comes back under REQUEST_CODE_SELECT_CITY.
			case R.id.uploadcertification_jiguan:
				Intent intent = new Intent(UploadCertificationActivity.this,
						SelectCityActivity.class);
				intent.putExtra("city_code",
						basicInfo != null ? basicInfo.getCityCode() : 0);
				startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
				break;
			case R.id.uploadcertification_job:
				GolfTextUtil.Dilog(UploadCertificationActivity.this, R.string.upload_zhineng,
						R.array.zhineng, upload_Zhineng, "");
				break;
			case R.id.uploadcertification_leixing:
				GolfTextUtil.Dilog(UploadCertificationActivity.this, R.string.upload_leixing,
						R.array.leixing, upload_Leixing, "");
				break;
			// Opens the ID picture screen with the existing picture URL, or with the literal text
			// "null" when there is none.
			case R.id.uploadcertification_shenfen:
				Bundle bundle1 = new Bundle();
				if (TextUtils.isEmpty(bundleImageUrl)) {
					bundle1.putString("bundle", "null");
					forward(EntrepreneurActivity.class, bundle1);
				} else {
					bundle1.putString("bundle", bundleImageUrl);
					forward(EntrepreneurActivity.class, bundle1);
				}
				break;
			case R.id.add_sure:
				getInfos();
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Sends the camera to write to golfcamera/original.JPEG on external storage, the same file on
	 * every shot. If storage is not mounted, myCaptureFile stays null and nothing starts.
	 */
	public void camera() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String status = Environment.getExternalStorageState();
			String file_address = Environment.getExternalStorageDirectory()
					.getPath() + "/" + "golfcamera/";
			File myCaptureFile = null;
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File filePath = new File(file_address);
				if (!filePath.exists())
					filePath.mkdirs();
				myCaptureFile = new File(file_address + "original" + ".JPEG");
			}
			if (myCaptureFile != null) {

				photoUri = Uri.fromFile(myCaptureFile);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, Camera_back);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Everything below runs for every returning request; only the crop has special handling
		// for a non-OK result.
		Log.e("22222222222222222222222222222222222222", "");
		// A cancelled crop takes out the path that CropImage added. Any other result that is not
		// RESULT_OK is ignored, including a cancelled city selection.
		if (resultCode != RESULT_OK && requestCode == CUT_PHOTO_REQUEST_CODE) {
			// Example: with two pictures, CropImage has grown drrList to 3, so cancelling the crop
			// brings it back to 2.
			drrList.remove(drrList.size() - 1);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CUT_PHOTO_REQUEST_CODE:
				Log.e("resultCode****", "resultCode:" + resultCode);
				Log.e("requestCode****", "requestCode:" + requestCode);
				Log.e(" data**************", " data:" + (data != null ? data.getExtras() : null));
				// A finished crop refreshes the grid so the path already in drrList shows, then
				// writes a compressed, rotation-corrected copy from imageUri.
				if (resultCode == RESULT_OK && data != null) {
					gridviewInit();
					if (imageUri != null) {
						testJpeg(imageUri);
					}
				}
				break;
			case Camera_back:
				// Six entries is the cap: with a full list the captured or picked photo is dropped
				// and no crop starts.
				if (drrList.size() < 6) {
					if (resultCode == RESULT_OK) {
						CropImage(photoUri);
					}
				}
				break;
			case Photo_back:
				if (drrList.size() < 6) {
					if (resultCode == RESULT_OK && data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							CropImage(uri);
						} else {
							logE("-----uri = null---");
						}
					}
				}
				break;
			case REQUEST_CODE_SELECT_CITY:
				// On RESULT_OK the picker is expected to return extras holding "city_code". The
				// field shows the location text for that code, and basicInfo keeps the code for
				// the next launch.
				cityCode = data.getExtras().getInt("city_code");
				upload_Guanji.setText(GolfTextUtil.getLocation(cityCode));
				if (basicInfo != null) {
					basicInfo.setCityCode(cityCode);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs off the UI thread. It decodes the crop output, corrects its orientation with
	 * BitmapUtil, and writes it as a quality-50 JPEG named by timestamp into the external cache's
	 * tempFile folder. drrList keeps the crop path, not this copy.
	 */
	private void testJpeg(final Uri uri) {
		final File file = new File(uri.getPath());
		DateFormat df = new DateFormat();
		// Timestamps resolve to the second, so two runs within one second produce the same name
		// and the second file overwrites the first.
		final String name = df.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				logE("----拍照保存路径------" + file.toString());
				Bitmap bit = BitmapFactory.decodeFile(file.toString());
				bit = BitmapUtil.reviewPicRotate(bit, file.toString());

				dirFile = new File(getExternalCacheDir() + "/" + "tempFile");
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}

				File originalFile = new File(dirFile, name);
				FileOutputStream fileOutputStream;
				try {
					fileOutputStream = new FileOutputStream(originalFile);

					bit.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Appends the future crop output to drrList, then starts the system crop on the given source
	 * image. The result returns under CUT_PHOTO_REQUEST_CODE.
	 */
	private void CropImage(Uri uri) {
		try {

			DateFormat df = new DateFormat();
			String name = df.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA)) + "";
			String storage = "";
			if (!ImageUtil.isFileExist(storage)) {
				ImageUtil.createSDDir(storage);
			}
			// The target path is appended before the crop returns, so drrList.size() counts it
			// from here on. onActivityResult takes it out again if the crop is cancelled.
			drrList.add(ImageUtil.SDPATH+name+".jpg");
			imageUri = Uri.parse("file:///" + ImageUtil.SDPATH + "/" + name
					+ ".jpg");
			// Asks the cropper to write a JPEG to imageUri and also return data. onActivityResult
			// requires non-null data before treating the crop as done.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("output", imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(" e************", " e:" + e.getMessage());
		}

	}


	/**
	 * Checks the form in a fixed order: name, phone (checked as +86), sex, years, function,
	 * per-function fields, ID picture, then at least one photo. The first failure shows a toast
	 * and returns, so nothing is sent.
	 */
	public void getInfos() {
		realName = upload_Name.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			WidgetUtil.ToastMessage(UploadCertificationActivity.this, "姓名不能为空");
			return;
		} else {
			mobile = upload_Phone.getText().toString().trim();
			Boolean checkPhoneNub = ActivityUtil.checkPhoneNub("+86", mobile);
			if (checkPhoneNub == false) {
				WidgetUtil.ToastMessage(this, ResourceUtil
						.getString(R.string.public_register_invalid_phone));
				return;
			} else {
				// Maps the dialog text to the server code, 男 to 1 and 女 to 0. The emptiness check
				// comes after, so an empty field leaves sex unchanged and then stops.
				if (upload_Sex.getText().toString().trim().equals("男")) {
					sex = 1;
				} else if (upload_Sex.getText().toString().trim().equals("女")) {
					sex = 0;
				}
				
				if (TextUtils.isEmpty(upload_Sex.getText().toString().trim())) {
					WidgetUtil.ToastMessage(this, "请选择您的性别");
					return;
				}
				
				// The text must be longer than one character, e.g. "12年". Dropping the last
				// character and parsing gives staffAge 12; an empty field shows a toast instead.
				if (upload_Ninxian.getText().toString().trim().length() > 1) {
					staffAge = Integer.parseInt(upload_Ninxian.getText().toString().trim().substring(0,upload_Ninxian.getText().toString().trim().length()-1));
				} else {
					WidgetUtil.ToastMessage(this, "请选择您从业年龄");
					return;
				}
				hometown = upload_Guanji.getText().toString().trim();
				language = upload_Lau.getText().toString().trim();
				if (TextUtils.isEmpty(upload_Zhineng.getText().toString()
						.trim())) {
					WidgetUtil.ToastMessage(this, "请选择你的职能");
					return;
				}
				// Function codes: 球童 is 1 and needs a staff number, 销售 is 2 with no extra fields,
				// and 教练 is 3 and needs a coach type and a fee.
				if (upload_Zhineng.getText().toString().trim().equals("球童")) {
					staffType = 1;
					staffNum = upload_Gonghao.getText().toString().trim();
					if (TextUtils.isEmpty(staffNum)) {
						WidgetUtil.ToastMessage(this, "请填写您的工号");
						return;
					}
				} else if (upload_Zhineng.getText().toString().trim()
						.equals("销售")) {
					staffType = 2;
				} else if (upload_Zhineng.getText().toString().trim()
						.equals("教练")) {
					staffType = 3;
					staffNum = upload_Gonghao.getText().toString().trim();
					if (TextUtils.isEmpty(upload_Leixing.getText().toString()
							.trim())) {
						WidgetUtil.ToastMessage(this, "请选择教练类型");
						return;
					}
					if (upload_Leixing.getText().toString().trim()
							.equals("职业教练")) {
						instructorType = 1;
						if (TextUtils.isEmpty(upload_Feiyong.getText()
								.toString().trim())) {
							WidgetUtil.ToastMessage(this, "请填写您每课时的费用");
							return;
						}
						// Fee text such as "300" becomes 300.0. Text that is not a number makes
						// Double.valueOf throw NumberFormatException here.
						courseFee = Double.valueOf(upload_Feiyong.getText()
								.toString().trim());
					} else if (upload_Leixing.getText().toString().trim()
							.equals("业余教练")) {
						instructorType = 2;
						if (TextUtils.isEmpty(upload_Feiyong.getText()
								.toString().trim())) {
							WidgetUtil.ToastMessage(this, "请填写您每课时的费用");
							return;
						}
						courseFee = Double.valueOf(upload_Feiyong.getText()
								.toString().trim());
					}
				}

				experience = upload_Jingli.getText().toString().trim();
				selfInfo = upload_Jiaoshao.getText().toString().trim();

				// A new upload (ShenFenPath) wins over the server's existing URL. With neither
				// present the submit stops.
				if (TextUtils.isEmpty(ShenFenPath)
						&& TextUtils.isEmpty(bundleImageUrl)) {
					WidgetUtil.ToastMessage(this, "请上传您的身份证或名片");
					return;
				} else {
					if (!TextUtils.isEmpty(ShenFenPath)
							&& !TextUtils.isEmpty(bundleImageUrl)) {
						picUrlFile = ShenFenPath;
						Log.e("图片1", "picUrlFile:" + picUrlFile);

					} else if (!TextUtils.isEmpty(ShenFenPath)
							&& TextUtils.isEmpty(bundleImageUrl)) {
						picUrlFile = ShenFenPath;
						Log.e("图片2", "picUrlFile:" + picUrlFile);

					} else if (TextUtils.isEmpty(ShenFenPath)
							&& !TextUtils.isEmpty(bundleImageUrl)) {
						picUrlFile = bundleImageUrl;
						Log.e("图片3", "picUrlFile:" + picUrlFile);
					}

					if (drrList.size() < 1) {
						WidgetUtil.ToastMessage(this, "请您至少上传一张您的击球照片");
						return;
					} else {

						// Shows the progress dialog and starts a new HandlerThread for this
						// submit. postMethod closes the dialog on every path it takes.
						showDialog();
						HandlerThread thread = new HandlerThread(
								"MyHandlerThread");
						thread.start();
						handlerThread = new Handler(thread.getLooper());
						handlerThread.post(mBackgroundRunnable);

					}
				}
			}
		}
	}

	Runnable mBackgroundRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads the fields when it runs, not when it is posted, so the values are those
			// getInfos just stored.
			postMethod(id, realName, mobile, sex, staffAge, hometown, language,
					staffType, staffNum, instructorType, courseFee,
					ballParkId, experience, selfInfo, picUrlFile, drrList);
		}
	};

	/**
	 * Sends the form as UTF-8 text parts plus file parts to addBallParkStaff, with the auth cookie
	 * and 10-second connect and read timeouts. The response decides the toast and whether the
	 * screen closes.
	 */
	private void postMethod(
			int id,
			String realName,
			String mobile,
			int sex,
			int staffAge,
			String hometown,
			String language,
			int staffType,
			String staffNum,
			int instructorType,
			Double courseFee,
			String ballparkId,
			String experience,
			String selfInfo,
			String picUrlFile,
			List<String> imageInfos) {
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost request = new HttpPost(
					"https://api.example/server_api/golfpark/addBallParkStaff");
			request.addHeader("Cookie",
					ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

			MultipartEntity ajaxParams = new MultipartEntity();
			ajaxParams.addPart("realName", new StringBody(realName, Charset
					.forName("UTF-8")));
			ajaxParams.addPart("mobile", new StringBody(mobile, Charset
					.forName("UTF-8")));
			ajaxParams.addPart("sex", new StringBody(sex + "", Charset
					.forName("UTF-8")));
			ajaxParams.addPart("staffAge", new StringBody(staffAge + "",
					Charset.forName("UTF-8")));
			ajaxParams.addPart("hometown", new StringBody(hometown, Charset
					.forName("UTF-8")));
			ajaxParams.addPart("language", new StringBody(language, Charset
					.forName("UTF-8")));
			ajaxParams.addPart("staffType", new StringBody(staffType + "",
					Charset.forName("UTF-8")));
			// staffNum is sent only for type 1, and instructorType and courseFee only for type 3.
			// courseFee goes out in Double form, e.g. "300.0".
			if (staffType == 1) {
				ajaxParams.addPart("staffNum", new StringBody(staffNum, Charset
						.forName("UTF-8")));
			} else if (staffType == 3) {
				ajaxParams.addPart("instructorType", new StringBody(
						instructorType + "", Charset.forName("UTF-8")));
				ajaxParams.addPart("courseFee", new StringBody(courseFee + "",
						Charset.forName("UTF-8")));
			}
			ajaxParams.addPart("ballparkId", new StringBody(ballparkId, Charset
					.forName("UTF-8")));
			ajaxParams.addPart("experience", new StringBody(experience, Charset
					.forName("UTF-8")));
			ajaxParams.addPart("selfInfo", new StringBody(selfInfo, Charset
					.forName("UTF-8")));
			// A remote URL means the existing picture is kept on the server
			if (!picUrlFile.contains("http://")) {
				ajaxParams.addPart("picUrlFile", new FileBody(new File(
						picUrlFile), "image/*"));
			}

			// Nonzero only after CheckBallParkStaff found an existing record, making this request
			// an update.
			if (id != 0) {
				ajaxParams.addPart("id", new StringBody(id + "", Charset
						.forName("UTF-8")));
			}
			// Each drrList entry becomes a "picUrlFiles" part. A remote URL is replaced by the
			// file ImageLoader's disc cache holds for it, and is left out if that file does not
			// exist; a local path is sent as it is.
			for (int i = 0; i < imageInfos.size(); i++) {
				if (imageInfos.get(i).contains("http://")) {
					String nImageUrl = ImageLoader.getInstance().getDiscCache()
							.get(imageInfos.get(i)).getAbsolutePath();
					
					File file=new File(nImageUrl);
					if(file.exists()){
						ajaxParams.addPart("picUrlFiles", new FileBody(file,
								"image/*"));
					}
					
				} else {
					ajaxParams.addPart("picUrlFiles", new FileBody(new File(
							imageInfos.get(i)), "image/*"));
				}
			}
			request.setEntity(ajaxParams);
			HttpResponse resp = client.execute(request);
			// Only status 200 has its body read, and only msg "success" closes the screen. Any
			// other status just closes the dialog without a message.
			switch (resp.getStatusLine().getStatusCode()) {
			case 200:
				closeDialog();
				try {
					JSONObject jsObject = new JSONObject(EntityUtils
							.toString(resp.getEntity()));
					String msg = jsObject.optString("msg");
					if (msg.equals("success")) {
						Toast.makeText(UploadCertificationActivity.this,
								"您的审核资料已成功提交,请等待审核", Toast.LENGTH_LONG).show();
						finish();
						Looper.loop();
					} else {
						Toast.makeText(UploadCertificationActivity.this,
								"您的审核资料提交失败", Toast.LENGTH_LONG).show();
						Looper.loop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				closeDialog();
				break;
			}
		} catch (Exception e) {
			// Any failure while building or sending, such as a missing file or a timeout, closes
			// the dialog and shows the failure toast.
			e.printStackTrace();
			logE("e:::" + e.getMessage());
			closeDialog();
			Toast.makeText(UploadCertificationActivity.this,
					"您的审核资料提交失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the server whether this park already has a staff record for the user. If it does, the
	 * form is filled from it, and id, bundleImageUrl and drrList are set, so the next submit edits
	 * that record instead of creating one.
	 */
	private void CheckBallParkStaff() {

		String url = "https://api.example/server_api/golfpark/ballParkStaffIsExist";
		showDialog();
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("q", "androidquery"));
			HttpEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
			// Parameters for the AQuery post; only ballparkId is sent, with the auth cookie as a
			// header.
			Map<String, Object> filePost = new IdentityHashMap<String, Object>();
			filePost.put("ballparkId", ballParkId);
			final AQuery aq = new AQuery(getApplicationContext());
			aq.ajax(url, filePost, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String json, AjaxStatus status) {
					closeDialog();
					// A body of two characters or fewer, such as "{}", counts as no record, and
					// the title switches to upload mode.
					if (status.getCode() == 200 && !TextUtils.isEmpty(json)
							&& json.length() > 2) {
						UploadCertificationActivity.this.setTitle("修改认证");
						try {
							JSONObject object = new JSONObject(json);
							JSONObject jsonObject = object
									.getJSONObject("result");
							upload_Shenfen.setText("请修改身份证或名片");
							String md = jsonObject.optString("mobile");
							upload_Phone.setText(md);
							int sex = jsonObject.optInt("sex");
							upload_Sex.setText(sex == 1 ? "男" : "女");
							int staffType = jsonObject.optInt("staffType");
							if (staffType == 1) {
								upload_Zhineng.setText("球童");
							} else if (staffType == 2) {
								upload_Zhineng.setText("销售");
							} else if (staffType == 3) {
								upload_Zhineng.setText("教练");
							}

							int instructorType = jsonObject.optInt("instructorType");
							if (instructorType == 1) {
								upload_Leixing.setText("职业教练");
							} else if (instructorType == 2) {
								upload_Leixing.setText("业余教练");
							}

							String name = jsonObject.optString("realName");
							upload_Name.setText(name);
							upload_Name.setSelection(upload_Name.getText()
									.toString().length());
							
							int nian = jsonObject.optInt("staffAge");
							upload_Ninxian.setText(new StringBuilder().append(
									nian).append("年").toString());

							String gon = jsonObject.optString("staffNum");
							upload_Gonghao.setText(gon);
							// courseFee is read with optInt, so a fee of 150.5 is shown as 150.
							int fay = jsonObject.optInt("courseFee");
							upload_Feiyong.setText(
									new StringBuilder().append(fay).toString());
							
							String jinl = jsonObject.optString("experience");
							upload_Jingli.setText(jinl);
							String jie = jsonObject.optString("selfInfo");
							upload_Jiaoshao.setText(jie);
							String language = jsonObject.optString("language");
							upload_Lau.setText(language);
							String hometown = jsonObject.optString("hometown");
							upload_Guanji.setText(hometown);
							// From here on getInfos and postMethod treat the submit as an update
							// of this id.
							id = jsonObject.optInt("id");
							bundleImageUrl = jsonObject.optString("papersUrl");
							String imgPath = jsonObject.optString("selfPics");
							if (imgPath != null) {
								// selfPics is comma-separated. "a,b" appends two URLs after any
								// entries already in drrList, and the grid is then refreshed.
								String[] imageUrl = imgPath.split("\\,");
								for (int i = 0; i < imageUrl.length; i++) {
									drrList.add(imageUrl[i]);
								}
								gridviewInit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						UploadCertificationActivity.this.setTitle("上传认证");
					}
				}
			}.method(AQuery.METHOD_DETECT).header(
					"Cookie",
					ParserUtil.getCookieValue(PreferencesUtil.getAuthToken())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// Uses the record lookup as this screen's data load.
		CheckBallParkStaff();
	}

	// Receives the path of the uploaded ID card or business card picture
	public Handler mHandler = new Handler() {

		// msg.obj must be a String path. A non-null path marks the ID field as uploaded, and
		// getInfos later prefers it over bundleImageUrl.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShenFenPath = (String) msg.obj;
			Log.e("返回认证图片路径******", "ShenFenPath:" + ShenFenPath);
			if (ShenFenPath != null) {
				upload_Shenfen.setText("已上传");
			}

		}
	};
	/**
	 * True between onResume and onStop.
	 */
	private boolean mRunning = false; 
	 @Override
     protected void onResume() {
             super.onResume();
             mRunning = true;
             
     }
	 @Override
     protected void onStop() {
             super.onStop();
             mRunning = false;
             
     }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the upload runnable if it is still queued. An upload that has already started
		// keeps running.
		if (handlerThread != null) {
			handlerThread.removeCallbacks(mBackgroundRunnable);
		}
		// Clears both caches of the process-wide ImageLoader, including every cached remote
		// picture, not just those of this screen.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();

	}
}
