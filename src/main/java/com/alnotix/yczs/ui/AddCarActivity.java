/*
 * Collects a car's model, start and end cities, quantity, price, shipper and receiver on a form
 * and saves them through CarService. The series and city pickers and the contact search write into
 * the shared car object and echo each choice into their views. validate checks the fields in order
 * and copies the typed quantity, the price and a company of 0 into the car; only then is addCar
 * called off the main thread. Save posts the result on RxBus and closes the screen, while
 * save-and-add keeps the form open for the next car.
 */
package com.alnotix.yczs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.alnotix.android.common.bus.event.RxBus;
import com.alnotix.android.keyboard.AreaKeyboard;
import com.alnotix.android.keyboard.SeriesKeyboard;
import com.alnotix.android.keyboard.widgets.AreaSelectedListener;
import com.alnotix.yczs.CarService;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;
import com.alnotix.yczs.model.Car;
import com.alnotix.android.common.model.Contact;

import java.util.Map;

public class AddCarActivity extends AppCompatActivity {

	private static final String TAG = "AddCarActivity";

	/**
	 * These only select which field the city picker's callback fills; they are never passed as
	 * activity request codes.
	 */
	private static final int REQUEST_START_CITY = 2;
	private static final int REQUEST_END_CITY = 3;

	/**
	 * The one object that every picker, contact result and validate writes into; addCar sends it,
	 * and save-and-add reuses it.
	 */
	private Car car;

	@javax.inject.Inject
	protected CarService carService;

	@javax.inject.Inject
	@javax.inject.Named("cities")
	protected Map<Integer, String> cities;

	@Bind(R.id.car_progress) protected ProgressBar progressBar;
	@Bind(R.id.car_form) protected View formView;
	@Bind(R.id.car_name) protected TextView nameView;
	@Bind(R.id.car_start) protected TextView startView;
	@Bind(R.id.car_end) protected TextView endView;
	@Bind(R.id.car_total) protected TextView totalView;
	@Bind(R.id.car_price) protected TextView priceView;
	@Bind(R.id.shipper_phone) protected TextView shipperPhoneView;
	@Bind(R.id.shipper_name) protected TextView shipperNameView;
	@Bind(R.id.receiver_phone) protected TextView receiverPhoneView;
	@Bind(R.id.receiver_name) protected TextView receiverNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Injection runs before the layout so that carService and cities are set before any
		// handler can fire; bind must follow setContentView because it looks the views up in the
		// inflated layout.
		YczsApplication.getInstance().getComponent().inject(this);
		setContentView(R.layout.activity_add_car);
		ButterKnife.bind(this);
		car = new Car();
		// The form starts at a quantity of 1, while car.getTotal() stays null until validate
		// copies the text in.
		totalView.setText("1");
	}

	@OnClick(R.id.car_name_group)
	@OnFocusChange(R.id.car_name_group)
	public void onNameClick() {

		showSeriesPicker(true, car.getSeries());
	}

	@OnClick(R.id.car_start_group)
	@OnFocusChange(R.id.car_start_group)
	public void onStartClick() {
		showCityPicker(true, REQUEST_START_CITY, "选择始发城市",car.getStart());
	}

	@OnClick(R.id.car_end_group)
	@OnFocusChange(R.id.car_end_group)
	public void onEndClick() {
		showCityPicker(true, REQUEST_END_CITY, "选择目的城市", car.getEnd());
	}

	@OnClick(R.id.shipper_phone_group)
	@OnFocusChange(R.id.shipper_phone_group)
	public void onShipperClick() {
		Intent intent = new Intent(this, ContactSearchActivity.class);
		// Request code 1 marks a shipper pick here, and 2 below marks a receiver pick, in
		// onActivityResult.
		startActivityForResult(intent, 1);
	}

	@OnClick(R.id.receiver_phone_group)
	@OnFocusChange(R.id.receiver_phone_group)
	public void onReceiverClick() {
		Intent intent = new Intent(this, ContactSearchActivity.class);
		startActivityForResult(intent, 2);
	}

	@OnFocusChange(R.id.car_total)
	public void onTotalClick() {
		// Gaining focus clears the field for typing. Losing it with nothing typed restores the
		// total last copied into the car, e.g. "3" after a save of three cars, or leaves the field
		// empty while that total is still null, which validate then rejects.
		if (totalView.isFocused()) {
			totalView.setText("");
		} else if (TextUtils.isEmpty(totalView.getText())) {
			totalView.setText(car.getTotal() == null ? "" : car.getTotal().toString());
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The started activity also receives the code in its intent under "requestCode".
		intent.putExtra("requestCode", requestCode);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {

		// A result without a contact extra is ignored, whatever its result code.
		if (car != null && result != null && result.hasExtra("contact")) {
			Contact contact = (Contact) result.getSerializableExtra("contact");
			if (contact != null) {
				switch (requestCode) {
				// shipper picked; also used as receiver when none is set yet
				case 1:
					car.setShipper(contact);
					shipperPhoneView.setText(contact.toString());
					if (car.getReceiver() == null) {
						car.setReceiver(contact);
						receiverPhoneView.setText(contact.toString());
					}
					break;
				// receiver picked
				case 2:
					car.setReceiver(contact);
					receiverPhoneView.setText(contact.toString());
				}
			}
		}
	}

	@OnClick(R.id.save_car)
	public void onSaveCar() {

		// validate fills total, price and company into car, so it must run before addCar sends the
		// car.
		if (validate()) {
			// The save runs on an io thread and its callbacks on the main thread, where the
			// snackbar, the toast and finish must run.
			carService.addCar(car)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new rx.Subscriber<Car>() {

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							Snackbar.make(nameView, "保存失败，请重试或联系客服！",
									Snackbar.LENGTH_LONG).show();
							Log.e(TAG, "Save car error.", e);
						}

						@Override
						public void onNext(Car saved) {
							onSaved(saved);
						}

						public void onSaved(Car saved) {
							// The car passed to onNext is posted on RxBus before the toast and the
							// close.
							RxBus.post(saved);
							Toast.makeText(AddCarActivity.this, "已成功添加！",
									Toast.LENGTH_LONG).show();
							AddCarActivity.this.finish();
						}
					});
		}
	}

	/**
	 * On success posts the returned car and keeps the form's car as a template: id and cities are
	 * cleared so the next save creates a new record for the same model and contacts.
	 */
	@OnClick(R.id.save_and_add)
	public void onSaveAndAdd() {

		if (validate()) {
			carService.addCar(car)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new rx.Subscriber<Car>() {

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							Snackbar.make(nameView, "保存失败，请重试或联系客服！",
									Snackbar.LENGTH_LONG).show();
						}

						@Override
						public void onNext(Car saved) {
							onSaved(saved);
						}

						public void onSaved(Car saved) {
							car.setId(null);
							car.setStart(null);
							car.setEnd(null);
							// Clearing the text keeps the views in step with the nulled cities, so
							// validate rejects the next save until both cities are picked again;
							// model, contacts, quantity and price stay.
							startView.setText("");
							endView.setText("");
							RxBus.post(saved);
							Snackbar.make(nameView, "已成功添加！",
									Snackbar.LENGTH_LONG).show();
						}
					});
		}
	}

	private boolean validate() {

		// Checks run in form order and stop at the first gap, showing one message for it; only the
		// final branch changes car and returns true.
		if (car.getSeries() == null || TextUtils.isEmpty(car.getName())) {
			Snackbar.make(nameView, "请选择车型！", Snackbar.LENGTH_LONG).show();
		} else if (car.getStart() == null) {
			Snackbar.make(nameView, "请选择发车城市！", Snackbar.LENGTH_LONG).show();
		} else if (car.getEnd() == null) {
			Snackbar.make(nameView, "请选择收车城市！", Snackbar.LENGTH_LONG).show();
		} else if (car.getShipper() == null) {
			Snackbar.make(nameView, "请选择发车人！", Snackbar.LENGTH_LONG).show();
		} else if (car.getReceiver() == null) {
			Snackbar.make(nameView, "请选择收车人！", Snackbar.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(totalView.getText())) {
			Snackbar.make(nameView, "请输入发车数量！", Snackbar.LENGTH_LONG).show();
		} else {
			car.setCompany(0L);
			try {
				// Text that is not an integer, e.g. "2a", falls back to a total of 1; a typed "0"
				// passes through.
				car.setTotal(Integer.valueOf(totalView.getText().toString()));
			} catch (Exception e) {
				car.setTotal(1);
			}
			try {
				// An empty price leaves the car's price unchanged, and so does text that does not
				// parse as a float.
				if (!TextUtils.isEmpty(priceView.getText())) {
					car.setPrice(Float.valueOf(priceView.getText().toString()));
				}
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	public void showSeriesPicker(boolean show, Integer selected) {
		// The picker opens only while the progress bar is GONE; show set to false does nothing.
		if (show && View.GONE == progressBar.getVisibility()) {
			final View view = getCurrentFocus();
			if (null != view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard of the focused view before the picker appears.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			SeriesKeyboard.show(this, new AreaSelectedListener() {

				@Override
				public void onAreaSelected(Integer series, String name) {
					car.setSeries(series);
					car.setName(name);
					nameView.setText(name);
				}
			}, null, selected);
		}
	}

	public void showCityPicker(boolean show, final int target, String title,
			Integer selected) {
		if (show && View.GONE == progressBar.getVisibility()) {
			final View view = getCurrentFocus();
			if (null != view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AreaKeyboard.show(this, new AreaSelectedListener() {

				@Override
				public void onAreaSelected(Integer cityId, String cityName) {
					if (REQUEST_START_CITY == target) {
						car.setStart(cityId);
						// The label is looked up in the cities map by id, not taken from the
						// cityName passed in.
						startView.setText(cities.get(cityId));
					}
					if (REQUEST_END_CITY == target) {
						car.setEnd(cityId);
						endView.setText(cities.get(cityId));
					}
				}
			}, title, selected);
		}
	}
}
