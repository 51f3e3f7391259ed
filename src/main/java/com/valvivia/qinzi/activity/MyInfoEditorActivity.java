/*
 * Lets the user view and edit their profile. onCreate loads the cached user JSON into bean, and
 * findView fills each row from it. A row click opens a dialog or picker; on confirm the value goes
 * into bean and the row, and updateCommInfo sends that one field to the server. The whole bean is
 * saved back to shared preferences only when the server reports success. The avatar passes through
 * several steps: pick or capture, then crop through onActivityResult, then a JPEG written to
 * head.jpg, then updateHeadImageFile uploads it and refreshes the image.
 */
package com.valvivia.qinzi.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.SexEnum;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.ImageUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 修改个人信息
 */
public class MyInfoEditorActivity extends BaseActivity {
    private TextView tvNickname;
    private TextView tvPhone;// 修改手机
    private ImageView ivHead;
    private TextView tvBabyName; // 宝宝昵称
    private TextView tvBabyBirthday; // 宝宝生日
    private TextView tvBabySex;// 性别

    /**
     * This is the in-memory copy of the user. Edits change it before the server answers, and it is
     * written to shared preferences only in success callbacks.
     */
    private UserBean bean = new UserBean();

    /**
     * The three request codes tell onActivityResult which stage returned: gallery pick, camera
     * capture, or crop.
     */
    public static final int PICK_PIC_REQ_CODE = 1;
    public static final int TAKE_PIC_REQ_CODE = 2;
    private static final int PIC_ZOOM_REQ = 3;// 剪切图片

    /**
     * The file name is fixed, so every capture and every cropped result overwrites the same file.
     */
    private static final String HEAD_PIC_NAME = "head.jpg";

    /**
     * takePic sets this field, and the camera writes its full image here.
     */
    private File picFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_editor_layout);

        // If parsing fails, only a log line is written and bean stays a fresh UserBean, so
        // findView still has an object to read.
        try {
            bean = UserBean.parseUserBean(SharedPrefUtil
                    .getUserJsonStr(mContext));
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }

        // findView has to run after bean is loaded, because it copies bean's fields into the
        // views.
        findView();
    }

    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:// 返回
                finish();
                break;
            case R.id.rlPhone:// 修改手机号码
                phoneOpt();
                break;
            case R.id.rlHead:// 修改头像
                headOpt();
                break;
            case R.id.rlNickname:// 修改宝妈昵称
                nicknameOpt();
                break;
            case R.id.rlBabyName:// 修改宝宝昵称
                babyNameOpt();
                break;
            case R.id.rlBabyBirthday:// 修改宝宝生日
                babyBirthdayOpt();
                break;
            case R.id.rlBabySex:// 修改宝宝性别
                babySexOpt();
                break;
        }

    }

    /**
     * The picker opens on a fixed starting date, not on the stored birthday.
     */
    private void babyBirthdayOpt() {
        DatePickerDialog datePicker = new android.app.DatePickerDialog(
                mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Picking 7 March 2015 gives
                        // month 2 and the string "2015-3-7", with no zero padding.
                        String str = year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth;
                        tvBabyBirthday.setText(str);
                        bean.setBirthday(str);
                        updateCommInfo("birthday", str);
                    }
                }, 2014, 5, 2);
        datePicker.show();
    }

    /**
     * This reuses the same dialog layout as nicknameOpt and changes only the title and hint.
     */
    private void babyNameOpt() {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View view = mLayoutInflater.inflate(
                R.layout.my_info_editor_dialog_layout, null);
        dialog.setContentView(view);
        dialog.show();

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("修改宝宝昵称");

        final EditText edtTitle = (EditText) view.findViewById(R.id.edtTitle);
        edtTitle.setHint("宝宝昵称");

        view.findViewById(R.id.tvNo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tvYes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edtTitle.getText().toString();
                // Empty input shows a toast and leaves the dialog open; bean and the row stay
                // unchanged.
                if (StringUtil.isEmpty(str)) {
                    Toast.makeText(mContext, "不能为空哦", Toast.LENGTH_SHORT).show();
                } else {
                    bean.setName(str);
                    tvBabyName.setText(str);
                    dialog.dismiss();
                    updateCommInfo("name", str);
                }
            }
        });

    }

    private void babySexOpt() {
        final Dialog sexDialog = new Dialog(mContext, R.style.MyDialog);
        sexDialog.setTitle("性别选择");
        View sexDialogView = LayoutInflater.from(mContext).inflate(
                R.layout.sex_select_layout, null);
        sexDialog.setContentView(sexDialogView);
        sexDialog.show();

        sexDialogView.findViewById(R.id.llGirl).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sexDialog.dismiss();
                        tvBabySex.setText("女孩");
                        bean.setSex(SexEnum.GIRL);
                        // The server receives the enum's declaration index plus one. Reordering
                        // the SexEnum constants would therefore change the value that is sent.
                        updateCommInfo("sex",
                                (SexEnum.GIRL.ordinal() + 1) + "");
                    }
                });

        sexDialogView.findViewById(R.id.llBoy).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sexDialog.dismiss();
                        tvBabySex.setText("男孩");
                        bean.setSex(SexEnum.BOY);
                        updateCommInfo("sex",
                                (SexEnum.BOY.ordinal() + 1) + "");
                    }
                });
    }

    private void phoneOpt() {

    }

    private void nicknameOpt() {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View view = mLayoutInflater.inflate(
                R.layout.my_info_editor_dialog_layout, null);
        dialog.setContentView(view);
        dialog.show();

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("修改昵称");

        final EditText edtTitle = (EditText) view.findViewById(R.id.edtTitle);
        edtTitle.setHint("输入要修改的昵称");

        view.findViewById(R.id.tvNo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tvYes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edtTitle.getText().toString();
                if (StringUtil.isEmpty(str)) {
                    Toast.makeText(mContext, "不能为空哦", Toast.LENGTH_SHORT).show();
                } else {
                    bean.setNickname(str);
                    tvNickname.setText(str);
                    dialog.dismiss();
                    updateCommInfo("nickname", str);
                }
            }
        });

    }

    /**
     * Offers gallery or camera; either choice launches its activity and then closes this dialog.
     */
    private void headOpt() {
        final Dialog picDialog = new Dialog(mContext, R.style.MyDialog);
        picDialog.setTitle("图片选择");
        View picDialogView = LayoutInflater.from(mContext).inflate(
                R.layout.my_info_pic_select_layout, null);
        picDialogView.findViewById(R.id.llPickPic).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickPic();

                        picDialog.dismiss();
                    }
                });

        picDialogView.findViewById(R.id.llTakePic).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePic();

                        picDialog.dismiss();
                    }
                });
        picDialog.setContentView(picDialogView);
        picDialog.show();
    }

    private void takePic() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        picFile = getPicFile();// 创建用来保存照片的文件
        // If getPicDir found no directory, it has already shown a toast, and the camera is not
        // launched.
        if (picFile != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(picFile));
            startActivityForResult(takePictureIntent, TAKE_PIC_REQ_CODE);
        }
    }

    /**
     * 返回File 文件路径，用于保存图片
     */
    private File getPicFile() {
        // A null directory passes through as null, so callers must check the result.
        File file = getPicDir();
        if (file == null) {
            return null;
        }

        return new File(file, HEAD_PIC_NAME);
    }

    /**
     * 返回图片目录
     */
    private File getPicDir() {
        // The external cache is preferred when storage is mounted, and the internal cache is the
        // fallback. Null is returned only when neither is available.
        File file = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = getExternalCacheDir();
            if (file == null) {
                file = getCacheDir();
            }
        } else {
            file = getCacheDir();
        }

        if (file == null) {
            Log.v(getString(R.string.app_name),
                    "External storage is not mounted READ/WRITE.");
            file = null;
            Toast.makeText(mContext, "无可用存储空间", Toast.LENGTH_SHORT).show();
        }

        return file;
    }

    private void pickPic() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_PIC_REQ_CODE);
    }

    /**
     * Each stage chains to the next. A gallery pick or camera capture goes on to the crop screen,
     * and the crop result is saved and uploaded. Any result other than RESULT_OK skips all
     * branches.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && reqCode == PICK_PIC_REQ_CODE
                && data != null) {
            Uri selectedImage = data.getData();
            startPhotoZoom(selectedImage);
        } else if (resultCode == RESULT_OK && reqCode == TAKE_PIC_REQ_CODE) {
            // The camera wrote into the file given as EXTRA_OUTPUT, so data is not read here; the
            // same path is rebuilt from getPicFile.
            startPhotoZoom(Uri.fromFile(getPicFile()));
        } else if (resultCode == RESULT_OK && reqCode == PIC_ZOOM_REQ
                && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The crop request set return-data to true, so the cropped bitmap comes back in
                // the "data" extra rather than in a file.
                Bitmap photo = extras.getParcelable("data");

                FileOutputStream out;
                try {
                    File file = getPicFile();
                    if (file == null) {
                        Toast.makeText(mContext, "图片处理失败", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        out = new FileOutputStream(file);
                        // Quality 100 writes the JPEG over head.jpg. Upload starts only if
                        // compress returns true; every other failure path shows the same failure
                        // toast.
                        boolean flag = photo.compress(Bitmap.CompressFormat.JPEG,
                                100, out);
                        out.close();
                        
                        if (flag) {
                            updateHeadImageFile(file);
                        } else {
                            Toast.makeText(mContext, "图片处理失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    Toast.makeText(mContext, "图片处理失败", Toast.LENGTH_SHORT)
                            .show();
                }

            } else {
                Toast.makeText(mContext, "图片处理失败", Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * Asks the system crop activity for a square 1:1 crop scaled to 200×200, returned as a bitmap.
     * The result arrives as PIC_ZOOM_REQ.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PIC_ZOOM_REQ);
    }

    /**
     * 更新头像文件到服务器
     */
    private void updateHeadImageFile(File file) {
        String url = UriUtil.getUpdateUserAvatarUrl(getUserid());
        BusinessHelper.updateAvatar(url, file, new NetworkHandler(
                new HandlerCallback() {
                    @Override
                    public void networkYes(HandlerObj obj) {
                        // The server's result object holds the new avatar URL. It is stored in
                        // bean, and the whole bean is saved to preferences.
                        String imageUrl = String.valueOf(obj.getObj());
                        bean.setAvatarURL(imageUrl);
                        try {
                            SharedPrefUtil.setUser(mContext,
                                    UserBean.toJsonStr(bean));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The disc and memory cache entries for this URL are dropped. If the
                        // server returns the same URL as before, setHeadImg then loads the new
                        // upload instead of the cached old image.
                        File headFile = imageLoader.getDiscCache().get(imageUrl);
                        if (headFile != null) {
                            headFile.delete();
                        }
                        
                        Bitmap bitmap = imageLoader.getMemoryCache().get(imageUrl);
                        if(bitmap != null) {
                            bitmap.recycle();
                        }

                        // setHeadImg reads the URL just set in bean.
                        setHeadImg();

                        Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void networkNo(HandlerObj obj) {
                        Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void networkFinish() {
                        LogUtil.i("finish");
                    }
                }));

    }

    /**
     * 更新用户文件其他信息
     * 
     * @param opt
     *            更新的内容（如：昵称）
     * @param value
     *            更新的内容的值
     */
    protected void updateCommInfo(String opt, String value) {
        // opt and the encoded value are appended as one query pair to the edit URL, so opt "sex"
        // with value "2" appends "sex=2".
        String url = UriUtil.getEditInfoUrl(getUserid()) + opt + "=" + Uri.encode(value);
        // On success the whole bean is saved, including any earlier edits still in memory. On
        // failure only a toast is shown: bean and the row keep the new value, while preferences
        // keep the old one.
        BusinessHelper.updateUserCommInfo(url,
                new NetworkHandler(new HandlerCallback() {

                    @Override
                    public void networkYes(HandlerObj obj) {
                        Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();

                        try {
                            SharedPrefUtil.setUser(mContext,
                                    UserBean.toJsonStr(bean));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkNo(HandlerObj obj) {
                        Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void networkFinish() {
                        
                    }

                }));
    }

    /**
     * The action bar here uses its own layout rather than the shared settings one. Each row is
     * filled from bean.
     */
    @Override
    public void findView() {
        View actionbarView = mLayoutInflater.inflate(
                R.layout.my_editor_info_actionbar_layout, null);
        initCustomActionBar(actionbarView);

        ivHead = (ImageView) findViewById(R.id.ivHead);

        tvNickname = (TextView) findViewById(R.id.tvNickname);
        // 设置用户昵称
        tvNickname.setText(bean.getNickname());

        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText(bean.getMobile());

        tvBabyName = (TextView) findViewById(R.id.tvBabyName);
        tvBabyName.setText(bean.getName());

        tvBabyBirthday = (TextView) findViewById(R.id.tvBabyBirthday);
        tvBabyBirthday.setText(bean.getBirthday());

        tvBabySex = (TextView) findViewById(R.id.tvBabySex);
        // When the sex is neither BOY nor GIRL, the row keeps whatever text the layout gives it.
        switch (bean.getSex()) {
            case BOY:
                tvBabySex.setText("男孩");
                break;
            case GIRL:
                tvBabySex.setText("女孩");
                break;
            default:
                break;
        }

        setHeadImg();
    }

    /**
     * 设置头像
     */
    private void setHeadImg() {
        // A blank URL shows the bundled default head through the image loader's drawable scheme;
        // otherwise the stored URL is loaded with the same display options.
        if (StringUtil.isBlank(bean.getAvatarURL())) {
            imageLoader.displayImage("drawable://"
                    + R.drawable.default_head_small, ivHead,
                    ImageUtil.getPersonHeadDisplayImageOptions(false));
        } else {
            imageLoader.displayImage(bean.getAvatarURL(), ivHead,
                    ImageUtil.getPersonHeadDisplayImageOptions(false));
        }
    }

}
