/*
 * Shows the signed-in member's name, phone and company, and lets a member who is not a shipper
 * upload a company logo to cloud storage and see it again. On each resume the member is loaded on
 * the io scheduler and applied to the views. For non-shippers the logo is downloaded to external
 * storage and decoded. An upload starts from the image picker: onActivityResult checks the size,
 * shows the image, fetches a signature, then calls uploadLogo. Storage callbacks report progress,
 * success and failure through a main-looper handler. The member field is shared by the load and
 * upload paths.
 */
package com.alnotix.yczs.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.service.InputDialogs;
import com.alnotix.android.common.service.MemberService;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.util.ImageTransformer;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.yczs.CosHelper;
import com.alnotix.yczs.R;
import com.alnotix.yczs.Uri2String;
import com.alnotix.yczs.YczsApplication;
import com.alnotix.yczs.YczsService;
import com.alnotix.yczs.model.CosSign;

import java.io.File;

import javax.inject.Inject;

public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = "SettingActivity";

    /**
     * Request code for the image picker started by onUpload and checked in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Message codes for handler. MSG_PROGRESS carries an Integer percent, and MSG_IMAGE_LOADED
     * carries a Bitmap that may be null.
     */
    private static final int MSG_UPLOAD_SUCCESS = 1;

    private static final int MSG_UPLOAD_FAILURE = 2;

    private static final int MSG_PROGRESS = 3;

    private static final int MSG_IMAGE_LOADED = 4;

    private static final int MSG_LOAD_FAILURE = 5;

    /**
     * Built in onCreate around imageView after binding; each bitmap set on imageView passes
     * through its transform.
     */
    private ImageTransformer imageTransformer;

    @Inject
    protected AccountService accountManager;

    @Inject
    protected CosHelper cosService;

    @Inject
    protected YczsService signService;

    @Inject
    protected MemberService memberStore;

    @Bind(R.id.settings_progress)
    protected ProgressBar progressBar;

    @Bind(R.id.image_group)
    protected View imageGroup;

    @Bind(R.id.image)
    protected ImageView imageView;

    @Bind(R.id.company_name_group)
    protected View companyNameGroup;

    @Bind(R.id.user_name)
    protected TextView userNameView;

    @Bind(R.id.phone_number)
    protected TextView phoneNumberView;

    @Bind(R.id.company_name)
    protected TextView companyNameView;

    /**
     * Set by applyMember. uploadLogo and loadCompanyLogo take the company id from it, so both
     * depend on onResume's load having delivered first.
     */
    private Member member;

    /**
     * Bound to the main looper, so storage callbacks reach the views only through messages handled
     * on the main thread, whatever thread they run on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_SUCCESS:
                    Snackbar.make(imageView, "照片已成功上传！", Snackbar.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    break;
                case MSG_UPLOAD_FAILURE:
                    Snackbar.make(imageView, "照片上传失败！", Snackbar.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    break;
                case MSG_PROGRESS:
                    // A progress message holds only a percent. The bar is hidden by the success or
                    // failure message that ends the upload.
                    progressBar.setProgress((Integer) msg.obj);
                    break;
                case MSG_IMAGE_LOADED:
                    // A null bitmap, from a missing or undecodable file, leaves the current image
                    // as it is.
                    if (msg.obj != null) {
                        imageView.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                case MSG_LOAD_FAILURE:
                    resetImage();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YczsApplication.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView, and the transformer needs the bound imageView, hence
        // this order.
        ButterKnife.bind(this);
        imageTransformer = new ImageTransformer(imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The member is reloaded on every resume, so changes made on other screens show when the
        // user returns.
        memberStore
                .loadMember()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Member>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The logged-in member stands in, so the fields and later actions have one.
                        Snackbar.make(companyNameView, "加载用户信息失败！", Snackbar.LENGTH_LONG).show();
                        applyMember(accountManager.getMember());
                    }

                    @Override
                    public void onNext(Member member) {
                        applyMember(member);
                    }

                    // Stores the member both in this screen and in the account service. Shippers
                    // get the logo and company rows hidden. Others get both rows shown and a logo
                    // download.
                    public void applyMember(Member member) {
                        SettingsActivity.this.member = member;
                        accountManager.setMember(member);
                        // A null member leaves the text fields and the row visibility as they
                        // were.
                        if (member != null) {
                            userNameView.setText(member.getName());
                            phoneNumberView.setText(member.getPhoneNumber());
                            companyNameView.setText(member.getCompanyName());
                            if (accountManager.isShipper(member)) {
                                imageGroup.setVisibility(View.GONE);
                                companyNameGroup.setVisibility(View.GONE);
                            } else {
                                imageGroup.setVisibility(View.VISIBLE);
                                companyNameGroup.setVisibility(View.VISIBLE);
                                loadCompanyLogo();
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.upload)
    protected void onUpload() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Asks for any openable image; the choice comes back to onActivityResult under
        // REQUEST_PICK_IMAGE.
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // Uri2String turns the returned URI into a file path, and a null path drops
                    // the pick without a message.
                    path = Uri2String.getPath(this, data.getData());
                    if (path != null) {
                        // Only the bounds are decoded first, so a large photo is refused unread.
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, bounds);
                        // outWidth stays at zero or below when the file is not a readable image,
                        // and then nothing happens.
                        if (bounds.outWidth > 0) {
                            // The logo may be at most 640 pixels on its longer side
                            int size = bounds.outHeight > bounds.outWidth ? bounds.outHeight : bounds.outWidth;
                            // An 800x600 photo gives size 800 and is refused; a 640x480 photo
                            // gives 640 and is accepted.
                            if (size > 640) {
                                Snackbar.make(companyNameView, "尺寸不能大于640x640", Snackbar.LENGTH_LONG).show();
                            } else {
                                // The preview is shown before the signature is fetched, and a
                                // failed signature or upload does not revert it.
                                Bitmap bitmap = imageTransformer.transform(BitmapFactory.decodeFile(path));
                                imageView.setImageBitmap(bitmap);

                                // The path is copied into a final local so the anonymous
                                // subscriber can read it.
                                final String finalPath = path;
                                // A signature for the bucket is fetched on the io scheduler first.
                                // The upload starts only when it arrives on the main thread, and a
                                // failure shows a message without uploading.
                                signService
                                        .getCosSign(cosService.bucket)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new rx.Subscriber<CosSign>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Snackbar.make(companyNameView, "上传公司LOGO图片失败！", Snackbar.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onNext(CosSign sign) {
                                                uploadLogo(finalPath, sign.sign);
                                            }
                                        });
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void uploadLogo(String path, String signStr) {
        // For company id 42 the object path is /logo/42.png. loadCompanyLogo reads the same name,
        // so a new upload replaces the logo shown later.
        String cosPath = "/logo/" + member.getCompanyId() + ".png";

        // The request is given the bucket, that object path, the local file, the string "0" and
        // the signature. Its listener then reports back only through handler messages.
        com.tencent.a.c.u uploadRequest = new com.tencent.a.c.u();
        uploadRequest.d(cosService.bucket);
        uploadRequest.e(cosPath);
        uploadRequest.g(path);
        uploadRequest.k("0");
        uploadRequest.f(signStr);
        uploadRequest.a(new com.tencent.a.e.b.e_2() {

            @Override
            public void a(com.tencent.a.c.a_2 request, long complete, long target) {
                // With 1536 of 2048 done, this gives 1536 * 100 / 2048 = 75. The multiplication is
                // done in long before the cast to int.
                int progress = (int) (complete * 100 / target);
                handler.obtainMessage(MSG_PROGRESS, Integer.valueOf(progress)).sendToTarget();
            }

            @Override
            public void a(com.tencent.a.c.a_2 request,
                          com.tencent.a.c.b_2 result) {
            }

            @Override
            public void b(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
                handler.obtainMessage(MSG_UPLOAD_SUCCESS).sendToTarget();
            }

            @Override
            public void c(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
                handler.obtainMessage(MSG_UPLOAD_FAILURE).sendToTarget();
            }
        });
        // The client is fetched with the argument "tj", the same one loadCompanyLogo uses.
        cosService.getClient(this, "tj").a(uploadRequest);
    }


    /**
     * 修改密码
     */
    @OnClick(R.id.change_password)
    public void onChangePassword() {
        // Checks the account service's member rather than this screen's member field.
        if (accountManager.getMember() == null) {
            Snackbar.make(companyNameView, "还未登录！", Snackbar.LENGTH_LONG).show();
        } else {
            // The listener is registered before show, so the dialog's input reaches this handler.
            // The new password is encoded by AppUtils.encodePassword before it is passed to
            // changePassword.
            InputDialogs.setOnInputListener(new InputDialogs.OnInputListener() {
                @Override
                public void onInput(String password) {
                    password = AppUtils.encodePassword(password);
                    accountManager.changePassword(userNameView, password);
                }
            });
            InputDialogs.show(this, "", "设置新密码", "确定", "");
        }
    }

    @OnClick(R.id.logout)
    public void onLogout() {
        // The login screen opens only when the callback reports true. This screen is not finished
        // and stays on the back stack.
        accountManager.logout(new AccountService.LogoutCallback() {
            @Override
            public void onLogout(boolean logout) {
                if (logout) {
                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void loadCompanyLogo() {
        if (member != null) {
            // Reads the same /logo/<companyId>.png object that uploadLogo writes, saving it under
            // a logo folder on external storage.
            String url = "http://" + cosService.bucket + "-YOUR_APP_ID.costj.myqcloud.com/logo/" + member.getCompanyId() + ".png";
            String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logo";
            com.tencent.a.c.m request = new com.tencent.a.c.m(url, saveDir);
            request.a(new com.tencent.a.e.b.b_2() {

                @Override
                public void a(com.tencent.a.c.a_2 request, long complete, long target) {
                }

                @Override
                public void a(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
                }

                @Override
                public void b(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
                    // Decodes the file expected at saveDir/<companyId>.png and transforms it
                    // before posting, so the handler only has to set it.
                    Bitmap bitmap = BitmapFactory.decodeFile(saveDir + "/" + member.getCompanyId() + ".png");
                    if (bitmap != null) {
                        bitmap = imageTransformer.transform(bitmap);
                    }
                    handler.obtainMessage(MSG_IMAGE_LOADED, bitmap).sendToTarget();
                }

                @Override
                public void c(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
                    // A failed download puts the placeholder back through resetImage.
                    handler.obtainMessage(MSG_LOAD_FAILURE).sendToTarget();
                }
            });
            cosService.getClient(this, "tj").b(request);
        }
    }

    private void resetImage() {
        // The null check means the placeholder is set only while imageView is bound.
        if (imageView != null) {
            imageView.setImageResource(R.drawable.placeholder);
        }
    }
}
