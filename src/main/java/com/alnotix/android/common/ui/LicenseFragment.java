/*
 * Shows one licence image for a driver and lets it be replaced. After the host calls
 * setDriverInfo, the image named by the imageName argument is fetched on the io scheduler, decoded
 * to a Bitmap and shown; it stays blank if the fetch fails. A tap opens a content picker only when
 * verified is FALSE. The picked bytes are shown at once and uploaded under the same name. Each
 * stored upload marks the image ready and passes the server's reply to the host, which must
 * implement OnImageUploadListener.
 */
package com.alnotix.android.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.AppResources;
import com.alnotix.android.common.service.ApiService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * One licence image of the driver, named by the "imageName" argument: shown from the server, and
 * picked and uploaded anew while the driver is neither approved nor pending.
 */
public class LicenseFragment extends Fragment {
    /**
     * Matched in onActivityResult so that results of other requests are ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /** Told of each upload the server has stored. */
    public interface OnImageUploadListener {
        void onImageUploaded(String response);
    }

    @javax.inject.Inject
    protected ApiService api;

    private ImageView imageView;
    private OnImageUploadListener listener;
    private Long driverId;
    private Boolean verified;
    private boolean imageReady;

    /**
     * Starting with an empty arguments bundle lets callers put imageName into getArguments()
     * directly; if they never do, getImageName returns null.
     */
    public LicenseFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection here fills api, so setDriverInfo must not be called before the fragment is
        // attached.
        AppInstance.getInstance().getComponent().inject(this);
        // The cast throws ClassCastException if the host does not implement OnImageUploadListener.
        listener = (OnImageUploadListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.fragment_license, container, false);
        imageView = view.findViewById(AppResources.id.license_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boolean.FALSE.equals is null-safe, so a pending review (null) and an approved
                // one (TRUE) both make the tap do nothing.
                if (Boolean.FALSE.equals(verified)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
            }
        });
        return view;
    }

    private String getImageName() {
        return getArguments().getString("imageName");
    }

    /**
     * Needs api from onAttach and imageView from onCreateView, since the downloaded bitmap is
     * written to imageView on the main thread.
     */
    public void setDriverInfo(Long driverId, Boolean verified) {
        this.driverId = driverId;
        this.verified = verified;
        api.getLicenseImage(driverId, getImageName()).map(new Func1<ResponseBody, Bitmap>() {
            @Override
            public Bitmap call(ResponseBody body) {
                return BitmapFactory.decodeStream(body.byteStream());
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // no image on the server yet
            }

            @Override
            public void onNext(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                imageReady = true;
            }
        });
    }

    /**
     * Becomes true once an image has come from the server or an upload has been stored, and never
     * goes back to false.
     */
    public boolean isImageReady() {
        return imageReady;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request code or a missing intent leaves the current image
        // unchanged.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        byte[] image;
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8192-byte chunks until read returns -1 at the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            image = out.toByteArray();
        } catch (Exception e) {
            Snackbar.make(imageView, "无法读取照片！", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Shown before the upload finishes, so the new image appears even if the upload then
        // fails; imageReady changes only when the server answers.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        api.uploadLicenseImage(driverId, getImageName(), RequestBody.create(MediaType.parse("image/*"), image))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Snackbar.make(imageView, "上传照片失败！", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onNext(String response) {
                imageReady = true;
                // The response is the path the server gives for the stored image.
                listener.onImageUploaded(response);
            }
        });
    }
}
