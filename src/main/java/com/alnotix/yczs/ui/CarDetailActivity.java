/*
 * Shows one car shipment: its details, a QR code built from its code, and buttons and menu items
 * that advance its status from NEW to DISPATCHED, PICKED_UP and DELIVERED, or delete it. showCar
 * fills the views and sets the car and carCode fields that every later handler reads. Each server
 * call runs on the io scheduler, and on success it updates the views and posts the changed car on
 * RxBus so other screens can refresh. An insurance PDF moves from onInsurance to the picker, then
 * to onActivityResult, a signature request and uploadInsurance, whose background callbacks reach
 * the views only through uploadHandler. The QR image is also shared through WeChat or printed with
 * MainActivity.printerManager.
 */
package com.alnotix.yczs.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.bus.event.RxBus;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.util.BitmapUtils;
import com.alnotix.yczs.CarService;
import com.alnotix.yczs.CosHelper;
import com.alnotix.yczs.PrinterManager;
import com.alnotix.yczs.Uri2String;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;
import com.alnotix.yczs.model.Car;
import com.alnotix.yczs.model.CarStatus;
import com.alnotix.android.common.model.Contact;
import com.alnotix.yczs.model.CosSign;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;


public class CarDetailActivity extends AppCompatActivity {

    /**
     * Edge length in pixels of the square thumbnails sent with WeChat messages.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Request code for the printer list; after it returns, printing runs only if a connection now
     * exists.
     */
    public static final int REQUEST_PRINTER = 11;
    private static final int REQUEST_PDF = 12;

    /**
     * Request code for the contact picker; its result is recognised by the "contact" extra rather
     * than by this code.
     */
    private static final int REQUEST_CONTACT = 5;

    /**
     * Codes posted by the upload listener and handled in uploadHandler.
     */
    private static final int MSG_UPLOAD_DONE = 1;
    private static final int MSG_UPLOAD_FAILED = 2;
    private static final int MSG_UPLOAD_PROGRESS = 3;
    private static final int MSG_IMAGE_READY = 4;

    /**
     * The injected fields are null until the component injects them in onCreate.
     */
    @Inject
    protected CosHelper uploader;

    @Inject
    protected CarService carService;

    @Inject
    protected AccountService memberManager;

    /**
     * Maps the car's start and end city ids to display names; an id missing from the map yields
     * null text.
     */
    @Inject
    @Named("cities")
    protected Map<Integer, String> cityNames;

    @Inject
    protected NumberFormat priceFormat;

    @Inject
    protected IWXAPI wxApi;

    /**
     * The bound views are filled by ButterKnife.bind in onCreate and cannot be used before
     * setContentView.
     */
    @Bind(R.id.car_no)
    protected TextView carNoView;
    @Bind(R.id.car_status)
    protected TextView statusView;
    @Bind(R.id.car_name)
    protected TextView nameView;
    @Bind(R.id.car_start)
    protected TextView startView;
    @Bind(R.id.car_end)
    protected TextView endView;
    @Bind(R.id.car_price_group)
    protected View priceGroupView;
    @Bind(R.id.car_price)
    protected TextView priceView;
    @Bind(R.id.car_insurance)
    protected TextView insuranceView;
    @Bind(R.id.car_insurance_status)
    protected TextView insuranceStatusView;
    @Bind(R.id.car_progress)
    protected ProgressBar progressBar;
    @Bind(R.id.shipper_name)
    protected TextView shipperNameView;
    @Bind(R.id.shipper_phone)
    protected TextView shipperPhoneView;
    @Bind(R.id.receiver_name)
    protected TextView receiverNameView;
    @Bind(R.id.receiver_phone)
    protected TextView receiverPhoneView;
    @Bind(R.id.appointment_group)
    protected View appointmentGroupView;
    @Bind(R.id.appointment)
    protected TextView appointmentView;

    @Bind(R.id.image)
    protected ImageView imageView;

    @Bind(R.id.car_action)
    protected Button actionButton;

    @Bind(R.id.delete_car)
    protected Button deleteButton;

    /**
     * Both menu items are assigned in onCreateOptionsMenu; the rx callbacks that hide or retitle
     * them assume the menu has already been created.
     */
    private MenuItem actionItem;
    private MenuItem deleteItem;

    /**
     * Built in showCar from the car id followed by the company; it is shown as the car number,
     * encoded in the QR code, and parsed back as a Long for server calls.
     */
    private String carCode;

    /**
     * Tied to the main looper, so the upload callbacks, which may run on another thread, can
     * update views safely by posting messages here.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_DONE:
                    // After the file is stored, the car is marked insured on the server; only when
                    // that call succeeds does the local car change and the UI show the insured
                    // state.
                    carService.markInsured(carCode).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Snackbar.make(imageView, "", Snackbar.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNext(Void o) {
                                car.setInsured(true);
                                RxBus.post(car);
                                Snackbar.make(imageView, "保单已成功上传！", Snackbar.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                insuranceStatusView.setVisibility(View.VISIBLE);
                                insuranceView.setText("");
                            }
                        });
                    break;
                case MSG_UPLOAD_FAILED:
                    Snackbar.make(imageView, "保单上传失败！", Snackbar.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    break;
                case MSG_UPLOAD_PROGRESS:
                    // Progress messages carry a boxed Integer percentage from 0 to 100, computed
                    // in the upload listener.
                    progressBar.setProgress((Integer)msg.obj);
                    break;
                case MSG_IMAGE_READY:
                    // A null bitmap is ignored, so the current image stays in place.
                    if (msg.obj != null) {
                        imageView.setImageBitmap((Bitmap) msg.obj);
                    }
                default:
            }
        }
    };


    /**
     * Assigned only by showCar; most handlers dereference it without a check and rely on an intent
     * that carried a car.
     */
    private Car car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen first, because showCar and the handlers use the injected
        // services and formats.
        YczsApplication.getInstance().getComponent().inject(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Content must be set before ButterKnife.bind, otherwise the required lookups fail.
        setContentView(R.layout.activity_car_detail);
        ButterKnife.bind(this);

        // When the intent has no "car" extra, nothing is shown and the car field stays null.
        Car car = (Car)getIntent().getSerializableExtra("car");
        if (car != null) {
            showCar(car);
            // A positive badge count triggers a fresh fetch, so the view is drawn from the passed
            // copy first and then redrawn with server data. For example, id 42 and company 7 give
            // carCode "427", which is sent as 427.
            if (car.getSumBadge() != null && car.getSumBadge() > 0) {
                if (!TextUtils.isEmpty(carCode)) {
                    carService.getCar(Long.valueOf(carCode)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber<Car>() {
                                @Override
                                public void onCompleted() {
                                }
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Car car) {

                                    if (car != null) {
                                        showCar(car);
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_detail, menu);
        actionItem = menu.findItem(R.id.action_car);
        deleteItem = menu.findItem(R.id.action_delete);

        // A status without an action name hides both the action and delete items, which matches
        // the buttons hidden in showCar.
        if (car.getStatus() != null && !TextUtils.isEmpty(car.getStatus().actionName())) {
            actionItem.setTitle(car.getStatus().actionName());
            actionItem.setVisible(true);
        }
        else {
            actionItem.setVisible(false);
            deleteItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        else if (id == R.id.action_share) {
            onShareCar();
        }
        else if (id == R.id.action_print) {
            onPrintQrcode();
        }
        else if (id == R.id.action_car) {
            onCarAction();
        }
        else if (id == R.id.action_insurance) {
            onInsurance();
        }
        else if (id == R.id.action_delete) {
            onDeleteCar();
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.share_car)
    public void onShareCar() {
        shareMiniProgram();
    }

    @OnClick(R.id.print_qrcode)
    public void onPrintQrcode() {
        // Prints at once when a shared printer connection is live; otherwise the printer list
        // opens, and printing resumes in onActivityResult.
        if (MainActivity.printerManager != null && MainActivity.printerManager.getState() == PrinterManager.STATE_CONNECTED) {
            printReceipt();
        }
        else {
            startActivityForResult(new Intent(this, PrinterListActivity.class), REQUEST_PRINTER);
        }
    }

    @OnClick(R.id.car_action)
    public void onCarAction() {
        // Each status maps to its next step: NEW chooses a contact to dispatch to, DISPATCHED
        // picks the car up, PICKED_UP delivers it, and DELIVERED does nothing.
        switch (car.getStatus()) {
            case NEW:
                startActivityForResult(new Intent(this, ContactSearchActivity.class), REQUEST_CONTACT);
                break;
            case DISPATCHED:
                carService.pickUp(car.getId().toString()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<Void>(){
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Snackbar.make(nameView, "", Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                car.setStatus(CarStatus.PICKED_UP);
                                statusView.setText(car.getStatus().displayName());
                                // After pickup only the action is hidden; delete stays available
                                // until delivery.
                                actionItem.setVisible(false);
                                actionButton.setVisibility(View.GONE);

                                RxBus.post(car);
                                Snackbar.make(nameView, "已成功提车！", Snackbar.LENGTH_LONG).show();
                            }
                        });

                break;
            case PICKED_UP:
                carService.deliver(car.getId().toString()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<Void>(){
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Snackbar.make(nameView, "", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            // Delivery is final here, so both the action and delete controls are
                            // hidden.
                            car.setStatus(CarStatus.DELIVERED);
                            statusView.setText(car.getStatus().displayName());
                            actionItem.setVisible(false);
                            deleteItem.setVisible(false);
                            actionButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);

                            RxBus.post(car);
                            Snackbar.make(nameView, "已成功交车！", Snackbar.LENGTH_LONG).show();
                        }
                    }
                );
                break;
            case DELIVERED:
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every launched intent, including the PDF picker, carries its request code as an extra
        // that the started screen can read.
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; whether printing happens depends only on the printer
        // connection state after return.
        if (requestCode == REQUEST_PRINTER) {
            if (MainActivity.printerManager != null && MainActivity.printerManager.getState() == PrinterManager.STATE_CONNECTED) {
                printReceipt();
            }
        }
        else if (requestCode == REQUEST_PDF) {
            // A null result means the picker returned no file, for example because the user
            // cancelled.
            if (data == null) {
                Snackbar.make(carNoView, "请选择PDF保单文件！",  Snackbar.LENGTH_LONG).show();
                return;
            }
            // Converts the returned content Uri to a file path; if it cannot be resolved, nothing
            // further happens.
            String path = Uri2String.getPath(this, data.getData());
            if (path != null) {
                // The upload needs a signature issued for the bucket and this car's code, so it
                // starts only after this call succeeds.
                carService.getCosSign(getBucket(), Long.valueOf(carCode)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<CosSign>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Snackbar.make(carNoView, "上传保单失败！",  Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(CosSign sign) {
                            uploadInsurance(path, sign.sign);
                        }
                    });
            }

        }
        else if (car != null && data != null && data.hasExtra("contact")) {
            Contact contact = (Contact)data.getSerializableExtra("contact");
            if (contact != null) {
                carService.dispatch(car.getId().toString(), contact).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<Void>(){

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Snackbar.make(nameView, "",  Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(Void o) {
                                car.setStatus(CarStatus.DISPATCHED);
                                statusView.setText(car.getStatus().displayName());
                                // Once dispatched, the action label moves on to the DISPATCHED
                                // action name, for example the pickup step.
                                actionItem.setTitle(car.getStatus().actionName());
                                actionButton.setText(car.getStatus().actionName());

                                RxBus.post(car);
                                Snackbar.make(nameView, "已成功派单！",  Snackbar.LENGTH_LONG).show();
                            }
                        });
            }
        }
    }

    @OnClick(R.id.delete_car)
    public void onDeleteCar() {
        if (car != null) {
            // Deletion requires confirmation; the negative button just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("作废轿车托运");
            builder.setMessage("确定要作废该轿车托运吗？")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            carService.delete(car.getId().toString()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new rx.Subscriber<Void>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Snackbar.make(nameView, "", Snackbar.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onNext(Void aVoid) {
                                            Snackbar.make(nameView, "轿车已成功删除！", Snackbar.LENGTH_LONG).show();
                                            // The car is posted with status DELETED before the
                                            // screen closes, so listeners can drop it from their
                                            // lists.
                                            car.setStatus(CarStatus.DELETED);
                                            RxBus.post(car);
                                            finish();
                                        }
                                    });
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @OnClick(R.id.car_insurance_group)
    public void onInsurance() {
        // An insured car shares its mini program link; an uninsured one opens a picker limited to
        // openable PDF files.
        if (Boolean.TRUE.equals(car.getInsured())) {
            shareMiniProgram();
        }
        else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_PDF);
        }
    }

    /**
     * Needs a logged-in member, whose company id becomes part of the remote path.
     */
    private void uploadInsurance(String localPath, String sign) {
        Member member = memberManager.getMember();
        if (member == null) {
            Snackbar.make(nameView, "用户还未登录！",  Snackbar.LENGTH_LONG).show();
            return;
        }

        // For example, company 7 and car 42 give "/insurance/7/42.pdf".
        String path = "/insurance/" + member.getCompanyId() + "/" + car.getId() + ".pdf";
        // The request object receives getBucket(), the remote path, the local file path, "0" and
        // the signature from the server.
        com.tencent.a.c.u put = new com.tencent.a.c.u();
        put.d(getBucket());
        put.e(path);
        put.g(localPath);
        put.k("0");
        put.f(sign);
        // The listener only posts messages; the view work runs later in uploadHandler on the main
        // thread.
        put.a(new com.tencent.a.e.b.e_2() {
            @Override
            public void a(com.tencent.a.c.a_2 request, long progress, long max) {
                // The multiplication happens in long before the division, so large files do not
                // overflow; 512 of 2048 bytes gives 25.
                int percent = (int)(100*progress/max);
                uploadHandler.obtainMessage(MSG_UPLOAD_PROGRESS, percent).sendToTarget();
            }

            @Override
            public void a(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
            }

            @Override
            public void b(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
                // The b callback posts MSG_UPLOAD_DONE, which starts the markInsured call.
                uploadHandler.obtainMessage(MSG_UPLOAD_DONE).sendToTarget();
            }

            @Override
            public void c(com.tencent.a.c.a_2 request, com.tencent.a.c.b_2 result) {
                // The c callback posts MSG_UPLOAD_FAILED, which shows the failure and hides the
                // progress bar.
                uploadHandler.obtainMessage(MSG_UPLOAD_FAILED).sendToTarget();
            }
        });

        String bucket = uploader.bucket == "" ? "" : "";
        // Starts the upload through the client obtained from the injected uploader.
        uploader.getClient(this, bucket).a(put);
    }

    /**
     * The same bucket name is used for the signature request and the upload request, so the two
     * always match.
     */
    private String getBucket() {
        String bucket = uploader.bucket;
        if (bucket == "") {
            bucket = "";
        }
        return bucket;
    }

    private void showCar(Car car) {
        // Stored first, because the rest of the activity reads this field rather than the
        // argument.
        this.car = car;

        getSupportActionBar().setTitle(car.getName());
        // "" + id + company concatenates digits, so id 42 and company 7 give "427", not 49.
        carCode = "" + car.getId() + car.getCompany();

        carNoView.setText(carCode);

        statusView.setText(car.getStatus().displayName());

        nameView.setText(car.getName());
        startView.setText(cityNames.get(car.getStart()));
        endView.setText(cityNames.get(car.getEnd()));

        shipperNameView.setText(car.getShipper().getName());
        // The phone line shows the contact's toString(), not a dedicated phone getter.
        shipperPhoneView.setText(car.getShipper().toString());

        receiverNameView.setText(car.getReceiver().getName());
        receiverPhoneView.setText(car.getReceiver().toString());

        // The price row is only made visible here, for a positive price; otherwise its layout
        // default applies.
        if (car.getPrice() != null && car.getPrice() > 0) {
            priceGroupView.setVisibility(View.VISIBLE);
            priceView.setText(priceFormat.format(car.getPrice()));
        }

        if (Boolean.TRUE.equals(car.getInsured())) {
            insuranceStatusView.setVisibility(View.VISIBLE);
            insuranceView.setText("");
        }
        else {
            insuranceView.setText("");
        }

        if (car.getAppointment() == null) {
            appointmentGroupView.setVisibility(View.GONE);
        }
        else {
            appointmentGroupView.setVisibility(View.VISIBLE);
            // Shown as year-month-day and 24-hour time, for example "2024-05-01 14:30".
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            appointmentView.setText(format.format(car.getAppointment()));
        }

        // The QR content ends with carCode, so scanning it identifies this car.
        String qrcodeUrl = "" + carCode;
        Bitmap logo = loadLogo();
        // Builds the QR bitmap from qrcodeUrl with the logo from loadLogo; this displayed bitmap
        // is what shareImage and printReceipt later read back from imageView.
        Bitmap qrcodeBmp = new com.b.a.a.a_2.b_2()
                .a(qrcodeUrl)
                .g(500)
                .f(20)
                .b(logo)
                .e(20)
                .b(0.4f)
                .a();
        imageView.setImageBitmap(qrcodeBmp);

        // The button shows the name of the next step; a status with no action hides both the
        // action and delete buttons.
        if (car.getStatus() != null && !TextUtils.isEmpty(car.getStatus().actionName())) {
            actionButton.setText(car.getStatus().actionName());
        }
        else {
            actionButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void shareImage() {
        // The cast assumes imageView holds a BitmapDrawable, which holds true once showCar has set
        // the QR bitmap.
        BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = BitmapUtils.toByteArray(thumbBmp, true);

        msg.title = getResources().getString(R.string.app_name);
        msg.description = "扫一扫，查看轿车托运状态！";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A transaction id such as "img" followed by the current milliseconds identifies this
        // request.
        req.transaction = makeUniqueId("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    private void shareMiniProgram() {
        // The mini program link and path both end with carCode, so the receiver opens this
        // specific car.
        WXMiniProgramObject miniProg = new WXMiniProgramObject();
        miniProg.webpageUrl = "" + carCode;
        miniProg.userName = "";
        miniProg.path = "" + carCode;

        WXMediaMessage msg = new WXMediaMessage(miniProg);

        Bitmap logo = loadLogo();
        // WeChat receives a 150 by 150 thumbnail of the logo, not the full-size bitmap.
        Bitmap thumb = Bitmap.createScaledBitmap(logo, THUMB_SIZE, THUMB_SIZE, true);
        logo.recycle();
        msg.thumbData = BitmapUtils.toByteArray(thumb, true);
        msg.title = getResources().getString(R.string.app_name);
        // The description is built from the car name and its start and end city names.
        msg.description = car.getName() + "" + cityNames.get(car.getStart()) + "" + cityNames.get(car.getEnd());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeUniqueId("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    private void printReceipt() {
        // Callers check that printerManager is non-null and connected before calling; this method
        // does not check.
        MainActivity.printerManager.printText("\n");
        MainActivity.printerManager.write(new byte[]{});
        MainActivity.printerManager.write(new byte[]{});
        MainActivity.printerManager.printText("");
        MainActivity.printerManager.write(new byte[]{});
        MainActivity.printerManager.write(new byte[]{});
        MainActivity.printerManager.printText("\n");

        MainActivity.printerManager.printText("" + carCode + "\n");
        MainActivity.printerManager.write(new byte[]{});

        BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        // The copy is 20 pixels shorter than the QR bitmap, so drawing with an identity matrix
        // crops the bottom rows; a 500 by 500 image prints as 500 by 480.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() - 20, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        MainActivity.printerManager.printBitmap(output);

        // Fixed caption line printed under the code, followed by the car name and its route.
        MainActivity.printerManager.printText("微信扫一扫          支付宝扫一扫" + "\n\n");
        MainActivity.printerManager.write(new byte[]{});
        MainActivity.printerManager.printText(car.getName() + "\n");
        // Route line in the form "start ==> end", using the city names map.
        MainActivity.printerManager.printText(cityNames.get(car.getStart()) + " ==> " + cityNames.get(car.getEnd()));
        MainActivity.printerManager.printText("\n");
        MainActivity.printerManager.write(new byte[]{});
    }

    /**
     * Prefers a company logo stored as <external storage>/logo/<companyId>.png for the logged-in
     * member, and falls back to the launcher icon when there is no member or the file cannot be
     * decoded.
     */
    private Bitmap loadLogo() {
        Bitmap logo;
        Member member = memberManager.getMember();
        if (member != null) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "logo";

            logo = BitmapFactory.decodeFile(path + "/" + member.getCompanyId() + ".png");
            if (logo != null) return logo;
        }

        logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        return logo;
    }
    /**
     * A null type gives just the current milliseconds; otherwise the type is used as a prefix, so
     * two calls within the same millisecond return the same id.
     */
    private String makeUniqueId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
