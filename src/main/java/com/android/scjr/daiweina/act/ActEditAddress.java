/*
 * Lets the user create a new shipping address or edit an existing one, then posts it to the
 * server. initView reads the mode (ADD or EDIT) from the launching intent. In EDIT mode it also
 * reads the address bean, fills the form, and resolves the county id to a readable province, city
 * and county label through the local ormlite database. The area picker dialog reports its choice
 * through provinceHandler, which overwrites the three region ids that doOperation later sends.
 * Tapping the title bar's more button validates the fields and, if they pass, calls doOperation,
 * which posts them and finishes the screen with a result code when the server answers.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.AddressEntity;
import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.db.Area;
import com.android.scjr.daiweina.db.AssetsDatabaseManager;
import com.android.scjr.daiweina.db.City;
import com.android.scjr.daiweina.db.DbHelper;
import com.android.scjr.daiweina.db.Province;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.CommUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.SelectProvinceDialog;
import com.android.scjr.daiweina.view.WheelProvinceMain;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ActEditAddress extends SCJRBaseActivity implements
        View.OnClickListener {
    /**
     * Mode passed by the caller as the Constant.TAG extra; it selects the title, the button text,
     * the endpoint and whether AddressId is sent.
     */
    public enum AddressType {
        ADD, EDIT
    }

    /**
     * Starts as ADD, so it keeps that value when the intent carries no Constant.TAG extra.
     */
    private AddressType mAddressType = AddressType.ADD;
    private EditText etReceiver;
    private EditText etTel;
    private EditText etPostalcode;
    private EditText etAddressDetail;
    private TextView tvArea;
    private ImageView ivClear;
    private ImageView ivClearTel;
    private ImageView ivClearPostal;
    private ImageView ivClearAddress;
    /**
     * Set only in EDIT mode from the Constant.OBJECT extra; doOperation reads its AddressId in
     * that mode.
     */
    private AddressEntity.AddressBean mAddressBean;
    /**
     * Region ids sent with the request. They are filled from the bean in EDIT mode or by
     * provinceHandler after a pick, and stay 0 in ADD mode until an area is chosen.
     */
    private int mProvinceId;
    private int mCityId;
    private int mCountyId;
    /**
     * A new helper is created in each initCityCode call and closed at the end of that call.
     */
    private DbHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_address);
        initView();
    }

    private void initView() {
        mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
        etReceiver = (EditText) findViewById(R.id.et_receiver);
        etTel = (EditText) findViewById(R.id.et_tel);
        etPostalcode = (EditText) findViewById(R.id.et_postalcode);
        etAddressDetail = (EditText) findViewById(R.id.et_address);
        tvArea = (TextView) findViewById(R.id.tv_area);

        // The four clear icons start hidden, and the text watchers below show them once their
        // field has text.
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(this);

        ivClearTel = (ImageView) findViewById(R.id.iv_clear_tel);
        ivClearTel.setVisibility(View.GONE);
        ivClearTel.setOnClickListener(this);

        ivClearPostal = (ImageView) findViewById(R.id.iv_clear_postal);
        ivClearPostal.setVisibility(View.GONE);
        ivClearPostal.setOnClickListener(this);

        ivClearAddress = (ImageView) findViewById(R.id.iv_clear_address);
        ivClearAddress.setVisibility(View.GONE);
        ivClearAddress.setOnClickListener(this);

        tvArea.setOnClickListener(this);

        Intent intent = getIntent();
        // The mode arrives as a Serializable extra. With no intent or no extra the screen asks to
        // go back, and mAddressType keeps its ADD value.
        if (null != intent && intent.hasExtra(Constant.TAG)) {
            mAddressType = (AddressType) intent
                    .getSerializableExtra(Constant.TAG);
        } else {
            onBackPressed();
        }

        // 监听文本框内容
        etReceiver.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each watcher toggles its own clear icon: hidden for an empty field, shown for
                // one or more characters. The setText calls in EDIT mode also fire these watchers,
                // so prefilled fields show their icons.
                if (s.length() < 1) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() < 1) {
                    ivClearTel.setVisibility(View.GONE);
                } else {
                    ivClearTel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPostalcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() < 1) {
                    ivClearPostal.setVisibility(View.GONE);
                } else {
                    ivClearPostal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() < 1) {
                    ivClearAddress.setVisibility(View.GONE);
                } else {
                    ivClearAddress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both enum values are handled, so the title and the more-button text are always set
        // before the listeners are attached below.
        switch (mAddressType) {
            case ADD:
                mTitleBar.setTitle(R.string.title_new_address);
                mTitleBar.setMoreText(getString(R.string.text_add));
                break;
            case EDIT:
                mTitleBar.setTitle(R.string.title_edit_address);
                mTitleBar.setMoreText(getString(R.string.text_complete));
                // This uses the same intent checked above, and the bean's getters are called
                // immediately, so EDIT mode needs the Constant.OBJECT extra.
                mAddressBean = (AddressEntity.AddressBean) intent
                        .getSerializableExtra(Constant.OBJECT);

                mProvinceId = mAddressBean.getShipToProvince();
                mCountyId = mAddressBean.getShipToCounty();
                mCityId = mAddressBean.getShipToCity();
                etReceiver.setText(mAddressBean.getShipName());
                etTel.setText(mAddressBean.getCellPhone());
                etPostalcode.setText(mAddressBean.getPostCode());
                etAddressDetail.setText(mAddressBean.getShipToAddress());
                // The label is built from the county id alone; initCityCode looks up the city and
                // province from the county row.
                tvArea.setText(initCityCode(mAddressBean.getShipToCounty()));

                break;
        }
        mTitleBar.setTitleIcon(R.drawable.icon_back);
        mTitleBar.setIconOnClickListener(this);
        mTitleBar.setMoreOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // id_titie_rel_more is the title bar's more button, labelled Add or Complete depending on
        // the mode.
        if (v.getId() == R.id.id_titie_rel_more) {
            String receiver = etReceiver.getText().toString().trim();
            String tel = etTel.getText().toString().trim();
            String postalcode = etPostalcode.getText().toString().trim();
            String addressDetail = etAddressDetail.getText().toString().trim();
            String area = tvArea.getText().toString().trim();

            // The checks run in a fixed order and stop at the first failure, so each tap shows at
            // most one message: receiver, phone format, postcode format, area label, then address
            // detail.
            if (TextUtils.isEmpty(receiver)) {
                ToastUtil.showMessage(R.string.text_input_receiver);
            } else if(!CommUtil.isMobileNO(tel)){
                ToastUtil.showMessage(R.string.text_input_right_tel);
            }else if(!CommUtil.checkPost(postalcode)){
                ToastUtil.showMessage(R.string.text_input_postalcode);
            }else if(TextUtils.isEmpty(area)){
                ToastUtil.showMessage(R.string.text_input_area);
            }else if(TextUtils.isEmpty(addressDetail)){
                ToastUtil.showMessage(R.string.text_input_address_detail);
            }
            else {
                // Both enum values are covered, so url is always assigned before doOperation is
                // called.
                String url = null;
                if (mAddressType == AddressType.ADD) {
                    url = HttpUrl.getUrl("api/Addresses/AddNewAddress");
                } else if (mAddressType == AddressType.EDIT) {
                    url = HttpUrl.getUrl("api/Addresses/UpdateAddress");
                }
                doOperation(url, receiver, tel, postalcode, addressDetail);
            }
        } else if (v.getId() == R.id.id_navigation_icon) {
            onBackPressed();
        } else if (v == tvArea) {
            // The dialog reports the selection to provinceHandler, which updates the region ids
            // and the area label.
            new SelectProvinceDialog(ActEditAddress.this, provinceHandler)
                    .show();
        } else if (v == ivClear) {
            // Clearing the text fires the watcher, which hides the icon again; focus returns to
            // the field so the user can type at once.
            etReceiver.setText("");
            etReceiver.requestFocus();
        }else if (v == ivClearTel) {
            etTel.setText("");
            etTel.requestFocus();
        }else if (v == ivClearPostal) {
            etPostalcode.setText("");
            etPostalcode.requestFocus();
        }else if (v == ivClearAddress) {
            etAddressDetail.setText("");
            etAddressDetail.requestFocus();
        }

    }

    /**
     * Sends the form together with the current region ids and the stored user id as JSON. The
     * waiting dialog opens when the request starts and closes on success or failure.
     */
    private void doOperation(String url, String receiver, String tel,
                             String postalcode, String address) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("UserId", ShareCookie.getUserId());
        params.put("ShipName", receiver);
        params.put("CellPhone", tel);
        params.put("PostCode", postalcode);
        params.put("ShipToProvince", mProvinceId);
        params.put("ShipToCounty", mCountyId);
        params.put("ShipToCity", mCityId);
        params.put("ShipToAddress", address);
        // Only an edit request names the address it updates; an add request has no AddressId.
        if (mAddressType == AddressType.EDIT) {
            params.put("AddressId", mAddressBean.getAddressId());
        }
        client.post(url, params, "application/json",
                new HttpCallBack() {
                    @Override
                    public void onHttpSuccess(Object result) {
                        dismissWaitingDialog();
                        BaseEntity entity = (BaseEntity) result;
                        // A non-empty server message is shown in place of the generic success
                        // text.
                        if (!TextUtils.isEmpty(entity.getMessage())) {
                            ToastUtil.showMessage(entity.getMessage());
                        } else {
                            ToastUtil.showMessage(R.string.text_action_success);
                        }
                        // The launching activity receives result code 8888 in onActivityResult
                        // before this screen finishes.
                        setResult(8888);
                        finish();
                    }

                    @Override
                    public void onHttpStarted() {
                        showWaitingDialog();
                    }

                    @Override
                    public void onHttpFailure(Exception exception, String msg) {
                        dismissWaitingDialog();
                        // On failure the screen stays open with the form intact, so the user can
                        // submit again.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showMessage(msg);
                        } else {
                            ToastUtil.showMessage(R.string.text_action_fail);
                        }
                    }
                }, BaseEntity.class);
    }

    /**
     * Receives the SelectProvinceDialog selection. msg.obj is cast to WheelProvinceMain, and its
     * getID array is read in the order province, city, county.
     */
    private Handler provinceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            WheelProvinceMain wheelMain = (WheelProvinceMain) msg.obj;
            int[] ids = wheelMain.getID();
            mProvinceId = ids[0];
            mCityId = ids[1];
            mCountyId = ids[2];
            // The label is replaced together with the ids, so the submitted ids and the displayed
            // text stay in step.
            tvArea.setText(wheelMain.getAddress());
        }
    };

    /**
     * Finds the county row by areaId, then its city by cityId, then the province by the province
     * id stored on the county row. A name stays empty when its row is missing, and a missing city
     * also skips the province lookup. For example, names P, C and A give "P  C  A  ", and an
     * unknown county gives six spaces.
     */
    private String initCityCode(int countyId) {
        // Initializes the asset database manager and opens ormlite.db before the DbHelper is
        // created.
        AssetsDatabaseManager.initManager(getApplicationContext());
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        mg.getDatabase("ormlite.db");
        helper = new DbHelper(ActEditAddress.this);
        String arName = "";
        String cityName = "";
        String prName = "";
        try {
            Dao<Province, Integer> dataPro = helper.getProvinceDao();
            Dao<City, Integer> daoCityD = helper.getCityDao();
            Dao<Area, Integer> daoAreaD = helper.getAreaDao();
            // When several rows match, only the first one is used.
            List<Area> listArea = daoAreaD.queryForEq("areaId", countyId);
            if (null != listArea && listArea.size() > 0) {
                Area arBean = listArea.get(0);
                int cityId = arBean.getCityId();
                int prId = arBean.getProvinceId();
                arName = arBean.getAreaName();
                List<City> cityList = daoCityD.queryForEq("cityId", cityId);
                if (null != cityList && cityList.size() > 0) {
                    cityName = cityList.get(0).getCityName();

                    List<Province> prList = dataPro
                            .queryForEq("provinceId", prId);
                    if (null != prList && prList.size() > 0) {
                        prName = prList.get(0).getProvinceName();
                    }
                }

            }
        } catch (SQLException e) {
            // A query failure is only logged. Names found before it are kept, and the helper is
            // still closed below.
            e.printStackTrace();
        }
        helper.close();
        // Each part is followed by two spaces, including the last, so the label always ends with
        // two spaces.
        StringBuffer sb = new StringBuffer();
        sb.append(prName).append("  ").append(cityName).append("  ")
                .append(arName).append("  ");
        return sb.toString();
    }
}
