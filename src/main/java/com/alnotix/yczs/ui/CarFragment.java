/*
 * Shows a paged, pull-to-refresh list of cars filtered by series, start, end and status, all taken
 * from the host activity's intent, and runs the dispatch, pick-up and delivery actions on them.
 * loadCars fetches one page at a time into the cars list, which the adapter shares, and is started
 * by onResume, the scroll listener and onRefresh. Each action first resolves the car's ids with
 * fetchCarIds, then calls the service. On success it posts the changed car on RxBus. The bus
 * subscription made in onCreate routes that car to handleCarEvent, which patches the matching row.
 * In a drill-down list, that step also sets result 1 so the parent list refreshes.
 */
package com.alnotix.yczs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnotix.android.common.bus.event.RxBus;
import com.alnotix.android.common.ui.ListDividerDecoration;
import com.alnotix.android.common.widget.RecycleEmptyView;
import com.alnotix.yczs.CarService;
import com.alnotix.yczs.Constants;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;
import com.alnotix.yczs.model.Car;
import com.alnotix.yczs.model.CarStatus;
import com.alnotix.android.common.model.Contact;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class CarFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ShipmentActionListener {
    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String columnCountKey = "column-count";
    /**
     * How many rows from the end of the list the last visible row may be before the next page is
     * requested.
     */
    private static final int prefetchThreshold = 3;
    /**
     * Request code for the drill-down list; onActivityResult tells it apart from the contact
     * picker, which is started with 5.
     */
    private static final int carListRequestCode = 11;

    private int columnCount = 1;

    /**
     * Same list object the adapter renders, so every change here must be followed by a notify call
     * on the adapter.
     */
    private List<Car> cars = new ArrayList<>();
    private RecycleEmptyView recyclerView;
    private CarRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True while a page request is running; loadCars returns early while it is set, so pages are
     * never fetched twice at once.
     */
    private boolean loading = false;
    /**
     * One-based number of the next page to fetch; it becomes the offset (page - 1) * PAGE_SIZE.
     */
    private int page = 1;
    /**
     * Set once a page comes back shorter than PAGE_SIZE; cleared only by onRefresh.
     */
    private boolean noMorePages = false;

    /**
     * Filters from the host intent, null when the extra is absent, passed unchanged to findCars.
     */
    private Integer series;
    private Integer start;
    private Integer end;
    /**
     * Car whose dispatch button was tapped, held while the contact picker is open.
     */
    private Car pendingCar;
    private CarStatus status;
    /**
     * True when this list was opened from a group row of another list, which makes changes here
     * report result 1.
     */
    private boolean drilldown = false;

    /**
     * Bus subscription made in onCreate and released in onDestroy.
     */
    private rx.Subscription subscription;
    /**
     * The current page request, kept so onRefresh can cancel it.
     */
    private rx.Subscription loadSubscription;

    @javax.inject.Inject
    protected CarService service;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CarFragment() {
    }

    @SuppressWarnings("unused")
    public static CarFragment newInstance(int columnCount) {
        CarFragment fragment = new CarFragment();
        Bundle args = new Bundle();
        args.putInt(columnCountKey, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills service, which loadCars and the actions use, so it has to run before
        // either.
        YczsApplication.getInstance().getComponent().injectCarFragment(this);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(columnCountKey);
        }
        Intent intent = getActivity().getIntent();
        series = (Integer) intent.getSerializableExtra("series");
        start = (Integer) intent.getSerializableExtra("start");
        end = (Integer) intent.getSerializableExtra("end");
        status = (CarStatus) intent.getSerializableExtra("status");
        drilldown = intent.getBooleanExtra("drilldown", false);

        // Receives every Car posted on the bus, including those posted by this fragment's own
        // actions, until onDestroy unsubscribes.
        subscription = RxBus.toObservable().subscribe(new rx.functions.Action1<Object>() {
            @Override public void call(Object event) {
                if (event instanceof Car) {
                    handleCarEvent((Car) event);
                }
            }
        });
    }

    /**
     * Applies a posted car to the list. It only acts on a row that matches by id and total, or on
     * a NEW car: a matched one updates its row, an unmatched one is inserted at the top. Any other
     * unmatched event is dropped.
     */
    private void handleCarEvent(Car car) {
        int pos = indexOfCar(car);
        if (pos >= 0 && pos < cars.size() || CarStatus.NEW.equals(car.getStatus())) {
            switch (car.getStatus()) {
                case DISPATCHED:
                case PAID_DEPOSIT:
                case DELIVERED:
                case PAID:
                case PICKED_UP:
                    // pos is valid here, since only a NEW car may pass the check above without a
                    // matching row.
                    Car c = cars.get(pos);
                    if (c != null) {
                        c.setStatus(car.getStatus());
                        adapter.notifyItemChanged(pos);
                    }
                    // Result 1 makes the parent list's onActivityResult see resultCode > 0 and
                    // refresh.
                    if (drilldown) {
                        getActivity().setResult(1);
                    }
                    break;
                case NEW:
                    if (pos >= 0) {
                        cars.set(pos, car);
                        adapter.notifyItemChanged(pos);
                        break;
                    }
                    // An unmatched NEW car goes to the top and the list scrolls there so it is
                    // visible.
                    cars.add(0, car);
                    adapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                    break;
                case DELETED:
                    cars.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    if (drilldown) {
                        getActivity().setResult(1);
                    }
                    break;
                default:

            }
        }
    }

    /**
     * Linear scan for the first row whose id and total both equal the event's; a row with the same
     * id but another total does not match, and -1 means none.
     */
    private int indexOfCar(Car car) {
        for (int i = 0; i < cars.size(); i++) {
            Car target = cars.get(i);
            if (target != null && target.getId() != null && target.getId().equals(car.getId()) && target.getTotal
                    () == car.getTotal()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Stops bus events from reaching a destroyed fragment.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //set layout
        View view = inflater.inflate(R.layout.fragment_car_list, container, false);

        //set swipe refresh events
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView = view.findViewById(R.id.list);
        // Set the layout manager
        Context context = recyclerView.getContext();
        // A count of 0 or 1 gives a single-column list; for example 2 gives a two-column grid.
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        //set empty view and item decoration
        View emptyview = view.findViewById(R.id.emptyview);
        recyclerView.setEmptyView(emptyview);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity().getApplicationContext()));

        //set adapter
        adapter = new CarRecyclerViewAdapter(cars, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This cast holds for both layouts, since GridLayoutManager extends
            // LinearLayoutManager.
            private LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            @Override public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int itemCount = layoutManager.getItemCount();
                int position = layoutManager.findLastVisibleItemPosition();
                // load the next page when the end of the list is near
                if (!loading && itemCount <= (position + prefetchThreshold)) {
                    loadCars();
                }
            }
        });
        return view;
    }

    @Override public void onResume() {
        super.onResume();

        // Loads only on the first resume or when the list is empty, so returning to the screen
        // keeps the rows already loaded.
        if (cars.isEmpty()) {
            loadCars();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Paging restarts from page 1. A running load is dropped and the list is cleared before
        // loadCars appends the fresh first page.
        if (loadSubscription != null) {
            // Dropping the old request keeps a stale page from being appended after the clear.
            // Resetting loading then lets loadCars run instead of returning early.
            loadSubscription.unsubscribe();
        }
        loading = false;
        page = 1;
        noMorePages = false;
        cars.clear();
        adapter.notifyDataSetChanged();
        loadCars();
    }

    @Override
    public void onItemClick(Car car) {
        // A total above 1 marks a group row, which opens a filtered list of its cars instead of a
        // detail screen.
        if (car.getTotal() > 1) {
            Intent intent = new Intent(getActivity(), CarListActivity.class);
            intent.putExtra("name", car.getName());
            intent.putExtra("series", car.getSeries());
            intent.putExtra("start", car.getStart());
            intent.putExtra("end", car.getEnd());
            intent.putExtra("status", car.getStatus());
            // The child list sets result 1 on any change, and onActivityResult here answers that
            // with onRefresh.
            intent.putExtra("drilldown", true);
            startActivityForResult(intent, carListRequestCode);
        } else {
            Intent intent = new Intent(getActivity(), CarDetailActivity.class);
            intent.putExtra("car", car);
            startActivity(intent);
        }
    }

    @Override
    public void onDispatchClick(Car car) {
        pendingCar = car;
        // onActivityResult treats any request other than carListRequestCode that returns a contact
        // extra as this dispatch.
        startActivityForResult(new Intent(getActivity(), ContactSearchActivity.class), 5);
    }

    @Override
    public void onPickUpClick(final Car car) {
        // A failure while resolving the ids or of the pick-up call itself shows a message.
        fetchCarIds(car).subscribe(new rx.Subscriber<String>() {
            @Override public void onCompleted() { }

            @Override public void onError(Throwable e) {
                Snackbar.make(recyclerView, "提车失败，请重试或联系客服！", Snackbar.LENGTH_LONG).show();
            }

            @Override public void onNext(String ids) {
                service.pickUp(ids).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Void>() {
                    @Override public void onCompleted() { }

                    @Override public void onError(Throwable e) {
                        Snackbar.make(recyclerView, "提车失败，请重试或联系客服！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override public void onNext(Void v) {
                        car.setStatus(CarStatus.PICKED_UP);
                        RxBus.post(car);
                        Snackbar.make(recyclerView, "已成功提车！", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onDeliverClick(final Car car) {
        // Same two steps as pick-up: the ids are resolved, then deliver runs on the io scheduler.
        // On success the car becomes DELIVERED and is posted so handleCarEvent updates its row.
        fetchCarIds(car).subscribe(new rx.Subscriber<String>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                Snackbar.make(recyclerView, "交车失败，请重试或联系客服！", Snackbar.LENGTH_LONG).show();
            }

            @Override public void onNext(String ids) {
                service.deliver(ids).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Void>() {
                    @Override public void onCompleted() { }

                    @Override public void onError(Throwable e) {
                        Snackbar.make(recyclerView, "交车失败，请重试或联系客服！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override public void onNext(Void v) {
                        car.setStatus(CarStatus.DELIVERED);
                        RxBus.post(car);
                        Snackbar.make(recyclerView, "已成功交车！", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        // The requestCode extra lets the started activity read which request opened it.
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (carListRequestCode == requestCode) {
            // Result 1, set by a drill-down list after a change, refreshes this list from page 1.
            if (resultCode > 0) {
                onRefresh();
            }
        } else if (pendingCar != null && data != null && data.hasExtra("contact")) {
            final Contact contact = (Contact) data.getSerializableExtra("contact");
            // The car is kept here, since a later dispatch may replace pendingCar before this one
            // returns.
            final Car car = pendingCar;
            if (contact != null) {
                fetchCarIds(car).subscribe(new rx.Subscriber<String>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        Snackbar.make(recyclerView, "派单失败，请重试或联系客服！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override public void onNext(String ids) {
                        service.dispatch(ids, contact).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Void>() {
                            @Override public void onCompleted() {

                            }

                            @Override public void onError(Throwable e) {
                                Snackbar.make(recyclerView, "派单失败，请重试或联系客服！", Snackbar.LENGTH_LONG).show();
                            }

                            @Override public void onNext(Void v) {
                                car.setStatus(CarStatus.DISPATCHED);
                                RxBus.post(car);
                                Snackbar.make(recyclerView, "已成功派单！", Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        }
    }

    // Emits the id of a single car, or the comma-joined ids of all cars in its group, read page by
    // page
    private Observable<String> fetchCarIds(final Car car) {
        // A group's page count is the ceiling of total / PAGE_SIZE. For example, a total of 25
        // with a page size of 10 gives range(0, 3), which asks for offsets 0, 10 and 20 with the
        // group's own filters.
        return car.getTotal() == 1 ? Observable.just(car.getId().toString()) : Observable.range(0, (car.getTotal() + Constants.PAGE_SIZE - 1) / Constants.PAGE_SIZE)
                .concatMap(new rx.functions.Func1<Integer, Observable<List<Car>>>() {
                    @Override public Observable<List<Car>> call(Integer index) {
                        // concatMap requests these pages one after another, in index order.
                        return service.findCars(index * Constants.PAGE_SIZE, car.getSeries(), car.getStart(), car.getEnd(), car.getStatus());
                    }
                })
                .flatMapIterable(new rx.functions.Func1<List<Car>, Iterable<Car>>() {
                    @Override public Iterable<Car> call(List<Car> carList) {
                        return carList;
                    }
                })
                .toList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new rx.functions.Func1<List<Car>, String>() {
                    @Override public String call(List<Car> carList) {
                        List<Object> ids = new ArrayList<>();
                        for (Car car : carList) {
                            ids.add(car.getId());
                        }
                        return TextUtils.join(",", ids);
                    }
                });
    }

    private void loadCars() {
        // A scroll that arrives while a load is running, or after the last page, only clears the
        // spinner.
        if (adapter == null || loading || noMorePages) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        swipeRefreshLayout.setRefreshing(true);
        // Page 1 asks for offset 0 and page 3 for 2 * PAGE_SIZE; the request runs on the io
        // scheduler and its result is handled on the main thread.
        loadSubscription = service.findCars((page - 1) * Constants.PAGE_SIZE, series, start, end, status)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<Car>>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        // The page number is left as it was, so the next scroll or refresh retries
                        // the same offset.
                        loading = false;
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override public void onNext(List<Car> list) {
                        loading = false;
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                        // A result that arrives after the fragment has left its activity is
                        // dropped without advancing the page.
                        if (list != null && getActivity() != null && adapter != null) {
                            cars.addAll(list);
                            adapter.notifyDataSetChanged();
                            page++;
                            // If the last page is exactly full, one more request returns an empty
                            // list, and 0 < PAGE_SIZE then stops paging.
                            noMorePages = list.size() < Constants.PAGE_SIZE;
                        }
                    }
                });
    }
}
