/*
 * Lets the user pick an ID-card or business-card image from the camera or the gallery, shows it as
 * a square thumbnail, and returns its file path to UploadCertificationActivity. Tapping the image
 * opens a two-item popup; either choice leaves the activity, and onActivityResult resolves a file
 * path and passes it to GetBitmap for display and caching. The confirm button hands the current
 * path to the static UploadCertificationActivity instance's handler and closes this screen, so
 * that activity must still exist when this one runs.
 */
package com.garritix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.group.ui.SelectPicPopupWindow;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.util.Md5Encode;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.mgp.framework.utils.CommonUtil;
import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.utils.ImageUtil;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EntrepreneurActivity extends BaseActivity{
   
    private static final int PHOTO_PIC = 1; //照相
    private static final int  ALBUM_PIC=2; //相册
    /**
     * Side in pixels of the square thumbnail, computed in initView; stays 0 until then.
     */
    private int picWidth=0;
    private ImageView ballImageView_Shenfen;
    private TextView Sure_Texview;
    private SelectPicPopupWindow menuWindow;
    /**
     * Absolute path of the last chosen or captured image; stays null if the user confirms without
     * picking one, and that null is what gets sent back.
     */
    public   String path;
    private String bundleImageUrl;
    
    @Override
    protected int setContentView() {
        return R.layout.entrepreneuractivity;
    }

    @Override
    public void initView() {
        bundleImageUrl= getIntent().getStringExtra("bundle");
        // A third of the screen width left after removing 60dp; e.g. a 1080 px wide screen at
        // density 3 gives (1080 - 180) / 3 = 300 px.
        picWidth=(int) ((UIUtil.getInstance().getmScreenWidth()-60*UIUtil.getInstance().getDensity())/3);
        ballImageView_Shenfen=(ImageView) findViewById(R.id.image_mp);
        ballImageView_Shenfen.setOnClickListener(mClickListener);
        Sure_Texview=(TextView) findViewById(R.id.buy_tv);
        Sure_Texview.setOnClickListener(mClickListener);
        // The caller passes the literal text "null" when there is no existing image; any other
        // value is treated as an image URL and loaded with the caller's display options.
        if(bundleImageUrl.equals("null")){
            setTitle("上传身份证或名片");
        }else{
            setTitle("修改身份证或名片");
            ImageLoader.getInstance().displayImage(bundleImageUrl, ballImageView_Shenfen, UploadCertificationActivity.uploadCertificationActivity.options) ;
        }
    }
    

    
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) { 
            case R.id.image_mp:
                // Built once on first tap and reused after that, so its item listener stays
                // popItemClick.
                if (menuWindow==null) {
                    menuWindow = new SelectPicPopupWindow (EntrepreneurActivity.this,popItemClick,"拍照", "相册");
                }
                menuWindow.showAtLocation((View) findViewById(R.id.friend_group_Layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.buy_tv:
                 // The message carries only the path in obj, with no what code, so the receiving
                 // handler must read obj directly.
                 Message message1 = new Message();
                 message1.obj = path;
                 UploadCertificationActivity.uploadCertificationActivity.mHandler.sendMessage(message1);
                 finish();
                break;

            default:
                break;
            }
        }
    };
    
    
    private View.OnClickListener popItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.btn_take_photo:
                menuWindow.dismiss();
                GroupUtils.startImageCapture(EntrepreneurActivity.this, PHOTO_PIC);
                break;
            case R.id.btn_pick_photo:
                menuWindow.dismiss();
                GroupUtils.gotoSysPic(EntrepreneurActivity.this, ALBUM_PIC); // 相册
                break;
            default:
                break;
            }
        }
    };

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery results are used only when the user confirmed and an Intent with a URI came
        // back.
        if(requestCode == ALBUM_PIC&&data!=null&&resultCode==RESULT_OK){
            path = GroupUtils.uriToPath(this, data.getData());
            Log.e("选择图片路径****", "path:"+path);
            GetBitmap(path);
        }

        
        // The camera branch ignores resultCode and relies on camera.jpg existing in the cache
        // directory, so a cancelled capture leaves nothing to copy and does nothing.
        if(requestCode == 1)
        {
            File f=new File(CommonUtil.getCacheDir(this),"camera.jpg");
            if(f.exists())
            {
                //拍照后将图片复制至cache/camera/目录下，文件名以系统时间命名
                String dir=CommonUtil.getCacheDir(this);
                final File cameraFolder=new File(dir,"camera");
                if(!cameraFolder.exists())
                    cameraFolder.mkdirs();
                // A millisecond-timestamp name keeps each capture distinct, so a new photo never
                // overwrites an earlier one.
                File imageFile=new File(cameraFolder,System.currentTimeMillis()+".jpg");
                FileInputStream in = null;
                FileOutputStream out = null;
                try
                {
                    in = new FileInputStream(f);
                    out = new FileOutputStream(imageFile);
                    IoUtils.copyStream(in, out);
                    // Closed before deleting the source and decoding the copy so the copied bytes
                    // are fully written first; the finally block still closes both streams if
                    // opening or copying fails.
                    out.close();
                    //同时删除camera.jpg文件
                    f.delete();
                    path=imageFile.getAbsolutePath();
                    GetBitmap(path);
                    
                }
                catch(FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    IoUtils.closeSilently(in);
                    IoUtils.closeSilently(out);
                }
            }
        }
    }
    
    @Override
    public void setListener() {
        
    }

    @Override
    public void getJSONByVolley(boolean isRefresh) {
        
    }
    
    /**
     * The parameter shadows the field of the same name. The decoded image is rotated by the
     * picture's recorded orientation, and a larger copy goes to cache/camera under the MD5 of the
     * source path, written only once per source path. Undecodable images are neither cached nor
     * shown.
     */
    public void GetBitmap(String path){
        
        int degree = GroupUtils.readPictureDegree(path);
        Bitmap bitmap = ImageUtil.decodeFile(path, picWidth, picWidth, ImageUtil.ScalingLogic.FIT);
        File dir = new File(CommonUtil.getCacheDir(this), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, Md5Encode.getMD5(path)+".png");
        if (bitmap!=null) {
            bitmap = GroupUtils.rotaingImageView(degree, bitmap);
        }
        if (!f.exists()) {
            if (bitmap!=null) {
                saveBitmap(f.getAbsolutePath(),path, degree);
            }
        }
        // 图片无法解码时不做显示
        if (bitmap == null) {
            return;
        }
        // Crops the fitted bitmap to an exact picWidth square, then recycles the uncropped one,
        // which is no longer referenced.
        Bitmap cropbitmap = ImageUtil.createScaledBitmap(bitmap, picWidth, picWidth, ImageUtil.ScalingLogic.CROP);
        bitmap.recycle();
        bitmap = cropbitmap;
        ballImageView_Shenfen.setImageBitmap(bitmap);
    }
    
    
    /**
     * Decodes the original again, fitted within 1024x1024 rather than the small thumbnail size,
     * and applies the same rotation before writing it to newpath.
     */
    private void saveBitmap(String newpath,String oldpath,int degree) {

        Bitmap savebitmap = ImageUtil.imageOption(oldpath, 1024, 1024, ImageUtil.ScalingLogic.FIT);
        savebitmap = GroupUtils.rotaingImageView(degree, savebitmap);
        GroupUtils.writeBitmap(savebitmap, newpath);
    }
   
}
