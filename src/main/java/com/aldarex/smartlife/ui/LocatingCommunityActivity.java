/*
 * Lets the user pick a residential community. onCreate starts device location and a loading
 * dialog; onLocationResult stores the coordinates and posts them to the nearby endpoint. The
 * nearby reply is built into a sectioned list by showNearbyResults, headed by up to three recent
 * picks. Tapping the search box switches to a second list, filled from keyword search replies by
 * showAutoSuggestions. onResult routes each reply by the URL it came from. A successful
 * set-community reply saves the chosen name, coordinates and id to preferences, broadcasts
 * refresindex, optionally opens MainTabActivity, sets addressSaved and finishes.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.CommunityListAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.AddressItem;
import com.aldarex.smartlife.model.ItemLabel;
import com.aldarex.smartlife.util.LocationCallback;
import com.aldarex.smartlife.util.LocationHelper;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;
import com.polites.android.database.HistoryManager;
import com.polites.android.database.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocatingCommunityActivity extends DialogBaseActivity implements View.OnClickListener, ResultListener, LocationCallback {
    /**
     * Static flag set to true after a community is saved successfully; nothing in this class sets
     * it back to false.
     */
    public static boolean addressSaved = false;
    private ImageView backButton;
    private RelativeLayout locatingLayout;
    private LinearLayout middleLayout;
    private TextView titleView;
    private EditText searchEdit;
    private ListView locatingListView;
    private ListView autoListView;
    private TextView cancelButton;
    /**
     * Search results. Each ItemLabel holds an id, a name and a "lat,lng" string, and stays at the
     * same index as its name in autoSuggestions.
     */
    List<ItemLabel> communityList = new ArrayList<ItemLabel>();
    /**
     * Rows of the main list, mixing section headers with community rows.
     */
    List<AddressItem> addressList = new ArrayList<AddressItem>();
    private List recentHistory;
    HistoryManager nearbyFinder;
    /**
     * True while the main list is shown; false once a tap on the search box has switched to search
     * mode.
     */
    private boolean showingMain = false;
    private boolean pendingFlag = false;
    LocationHelper locationService = LocationHelper.getInstance();
    private String searchUrl = null;
    private String nearbyUrl = null;
    private List autoSuggestions = new ArrayList();
    String setCommunityUrl = null;
    /**
     * Read from the from extra; when true, a successful save also opens MainTabActivity.
     */
    private boolean openMainTab = false;
    String selectedCommunity=null;
    private LocatingCommunityAdapter autoAdapter = new LocatingCommunityAdapter(
            this);
    private boolean loggedIn = false;
    /**
     * communityId, selectedCommunity and locationCoords are the values written to preferences when
     * the set-community reply succeeds.
     */
    String communityId = null;
    String locationCoords = null;



    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    private void initViewsAndUrls() {
        this.locatingLayout = ((RelativeLayout) findViewById(R.id.locating_rela));
        this.searchEdit = ((EditText) findViewById(R.id.loacting_autotext));
        this.autoListView = ((ListView) findViewById(R.id.auto_listview));
        this.middleLayout = ((LinearLayout) findViewById(R.id.locating_middle));
        this.cancelButton = ((TextView) findViewById(R.id.loacting_cancle));
        this.titleView = ((TextView) findViewById(R.id.locatingcommunity_title));
		this.cancelButton.setVisibility(View.GONE);
        this.locatingListView = ((ListView) findViewById(R.id.locating_listview));
        this.backButton = ((ImageView) findViewById(R.id.loacting_back));
        this.showingMain = true;
        this.searchEdit.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        searchUrl = getResources().getString(R.string.net_head)
                + getResources().getString(R.string.net_community)
                + getResources().getString(R.string.net_communitysearch);
        nearbyUrl = getResources().getString(R.string.net_head)
                + getResources().getString(R.string.net_community)
                + getResources().getString(R.string.net_community_around);

        PreferenceHelper localPreferenceHelper = PreferenceHelper.getInstance();
        String str = localPreferenceHelper.getString(this,
                "locatingcommunity_title", "locatingcommunity_title", "");

      
			// An empty stored value marks the first visit: the marker is written and the search
			// title is shown. Every later visit shows the fixed city title instead.
			if ("".equals(str)) {
				localPreferenceHelper.putString(this,
						"locatingcommunity_title", "locatingcommunity_title",
						"locatingcommunity_title");
				this.titleView.setText("查找小区");
			} else {
				this.titleView.setText("北京");
			}

    }

    /**
     * Expects a "lat,lng" string; for example, "39.9,116.4" sends lat 39.9 and lng 116.4. A null
     * string sends the request with no coordinates.
     */
    private void fetchNearby(String pararms) {
        RequestParams localRequestParams = new RequestParams();
        Logger.error("loc:", new StringBuilder(String.valueOf(pararms))
                .toString());
        String[] array = null;
        if (pararms != null) {
            array = pararms.split(",");
            localRequestParams.put("lat", array[0]);
            localRequestParams.put("lng", array[1]);
        }
        // The auth header is added only when a credential type is known.
        if (this.credentialType != null)
            this.httpClient
                    .addHeader(this.credentialType, this.credentialValue);
        // No listener is set here; the post relies on the nearbyUrl registration made in onCreate.
        this.httpClient.postWithParams(this, this.nearbyUrl, localRequestParams);
    }

    private void showAutoSuggestions(String paramString) {
        // A null reply leaves the previous suggestions untouched.
        if (paramString != null) {
            if (this.communityList.size() != 0) {
                this.communityList.clear();
            }
            if (this.autoSuggestions.size() != 0) {
                this.autoSuggestions.clear();
            }

            try {

                JSONObject localJSONObject1 = new JSONObject(paramString);
                // content is read as text and then parsed again to reach its result array.
                String content = localJSONObject1.getString("content");
                JSONObject localJSONObject2 = new JSONObject(content);
                JSONArray localJSONArray = localJSONObject2
                        .getJSONArray("result");
                for (int i = 0; i < localJSONArray.length(); i++) {

                    JSONObject localJSONObject3 = localJSONArray
                            .optJSONObject(i);
                    String name = localJSONObject3.getString("name");
                    String id = localJSONObject3.getString("id");
                    String lat = localJSONObject3.getString("lat");
                    String lng = localJSONObject3.getString("lng");

                    // Coordinates are joined as "lat,lng", the same format that fetchNearby
                    // splits.
                    this.communityList.add(new ItemLabel(id, name, (new StringBuilder(
                                    String.valueOf(lat)))
                                    .append(",").append(lng).toString()
                    ));
                    this.autoSuggestions.add(name);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            // Runs even after a parse error, so the adapter shows whatever rows were added before
            // it.
            this.autoAdapter.notifyDataSetChanged();
        }
    }

    private void showNearbyResults(String paramString) {
        // Section header rows carry their label in every field
        if (this.recentHistory.size() > 0) {
            this.addressList.add(new AddressItem("历史小区", "历史小区", "历史小区", "历史小区"));
            // At most three history entries are listed. For example, five records give a history
            // header, three rows, then the nearby header; with no history, only the nearby header
            // is added.
            int i = 3;
            if (this.recentHistory.size() <= 3)
                i = this.recentHistory.size();
            for (int j = 0; j < i; j++) {
                this.addressList.add(new AddressItem(((HistoryRecord) this.recentHistory
                        .get(j)).getXiaoquId(), ((HistoryRecord) this.recentHistory
                        .get(j)).getName(), ((HistoryRecord) this.recentHistory
                        .get(j)).getLocation(), ((HistoryRecord) this.recentHistory
                        .get(j)).getDistance()));
            }
            this.addressList.add(new AddressItem("附近小区", "附近小区", "附近小区",
                    "附近小区"));
        }

        if (this.recentHistory.size() == 0)
            this.addressList
                    .add(new AddressItem("附近小区", "附近小区", "附近小区", "附近小区"));
		
		try {

			JSONObject localJSONObject1 = new JSONObject(paramString);
			JSONArray localJSONArray = localJSONObject1.getJSONArray("content");
			for (int i = 0; i < localJSONArray.length(); i++) {

				JSONObject localJSONObject2 = localJSONArray.optJSONObject(i);
				String id = localJSONObject2.getString("id");
				String name = localJSONObject2.getString("name");
				String address = localJSONObject2.getString("address");
				String distance = localJSONObject2.getString("distance");

				// Rows are appended to addressList without clearing it first.
				this.addressList.add(new AddressItem(id, name, address, distance));

			}
			// A new adapter is set on each successful parse and is given the history size. After a
			// parse error, no adapter is set.
			this.locatingListView.setAdapter(new CommunityListAdapter(
					getApplicationContext(), this.addressList,
					this.recentHistory.size()));
				return;
			       
		} catch (Exception localException) {
			localException.printStackTrace();
			
		}
      
    }

    private boolean readFromExtra() {
        // Requires the launching intent to carry extras; a missing from key reads as false.
        return getIntent().getExtras().getBoolean("from", false);
    }

    final void searchByKeyword() {
		// Registers for searchUrl before posting, so the reply is routed to showAutoSuggestions.
		this.httpClient.setListener(this, this.searchUrl);

		RequestParams localRequestParams = new RequestParams();
		
			// Sends the box's current text as it is, including an empty string.
			localRequestParams.put("keywords", searchEdit.getText().toString());
		
			Logger.error("key", searchEdit.getText().toString());

		if (this.credentialType != null)
			this.httpClient.addHeader(this.credentialType, this.credentialValue);
		this.httpClient.postWithParams(this, this.searchUrl, localRequestParams);
	}

    private void startLocating() {
        // The location result comes back through onLocationResult.
        this.locationService.setListener(this);
        this.locationService.startLocation(getApplicationContext());
    }

    @Override
    public void onResult(String paramString1, String paramString2) {
        // Replies are told apart only by the request URL passed back with them.
        if (paramString2.equals(this.searchUrl)) {


            Logger.error("autoUrl", new StringBuilder(String
                    .valueOf(paramString1)).append("--").toString());
            showAutoSuggestions(paramString1);

        } else if (paramString2.equals(this.nearbyUrl)) {



            Logger.error("定位数据", String.valueOf(paramString1));
            showNearbyResults(paramString1);

        } else if (paramString2.equals(this.setCommunityUrl)) {

            String code = null;
            try {

                Logger.error("data", paramString1);

                JSONObject localJSONObject = new JSONObject(paramString1);
                code = localJSONObject.getString("returnCode");
            } catch (Exception e) {
    			e.printStackTrace();
    		
            }

            // Success needs a parsable reply with returnCode 100; anything else, including an
            // unparsable reply, gets the failure toast.
            if (code != null && "100".equals(code)) {

				if ("100".equals(code)) {
					
					// The chosen name is stored twice: in the history preferences and as the
					// current community.
					PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.share_history_xiaoqu1), getResources().getString(R.string.share_community), selectedCommunity);

					CustomToast.showToast(getApplicationContext(), "地址设置成功");

					PreferenceHelper.getInstance().putString(getApplicationContext(),getResources().getString(R.string.share_xiaoqu),getResources().getString(R.string.share_community),selectedCommunity);
					PreferenceHelper.getInstance().putString(getApplicationContext(),getResources().getString(R.string.share_xiaoqu),getResources().getString(R.string.share_communityLoc),locationCoords);
					Logger.error("loction```", new StringBuilder(String.valueOf(locationCoords)).append("``").toString());
					PreferenceHelper.getInstance().putString(getApplicationContext(),getResources().getString(R.string.share_xiaoqu),getResources().getString(R.string.share_commuity_id),communityId);
					Logger.error("communityid", communityId);

					// The stored topic and client ids are removed from personal info once the
					// community changes.
					PreferenceHelper.getInstance().removePreference(getApplicationContext(),getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_topicid));
					PreferenceHelper.getInstance().removePreference(getApplicationContext(),getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_clientid));

					Intent osIntent = new Intent();
					osIntent.setAction("refresindex");
					// The broadcast is sent only after all the new values are stored.
					sendBroadcast(osIntent);
					
					if (this.openMainTab) {
						

						this.settings.startActivity(this, MainTabActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
					// Set just before finishing, and only on this success path.
					LocatingCommunityActivity.addressSaved = true;
					
					finish();
				}
			} else {
				CustomToast.showToast(getApplicationContext(), "地址设置失败，请稍后再试");
			}

        }
    }

    @Override
    public void onLocationResult(String locString) {
        // Coordinates are stored even when null; only a non-null result triggers the nearby
        // request.
        this.locationCoords =locString;
        // Closes the loading dialog opened in onCreate, whether or not a location was found.
        dismissLoading();
        if (locString != null)
            fetchNearby(locString);
    }

    @Override
    public void onClick(View paramView) {
        if (paramView.getId() == R.id.loacting_autotext) {
            // Only the first tap switches to search mode; showingMain stops later taps from
            // repeating the switch.
            if (this.showingMain) {
                this.locatingLayout.setVisibility(View.GONE);
				this.cancelButton.setVisibility(View.VISIBLE);
				this.locatingListView.setVisibility(View.GONE);
				this.autoListView.setVisibility(View.VISIBLE);
                this.showingMain = false;
            }
        } else if (paramView.getId() == R.id.loacting_back) {
            finish();
        } else if (paramView.getId() == R.id.loacting_cancle) {
			// Cancel restores the main list, hides the search list and hides itself again.
			this.locatingLayout.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.GONE);
            this.middleLayout.setBackgroundColor(-1);
			this.locatingListView.setVisibility(View.VISIBLE);
			this.autoListView.setVisibility(View.GONE);
            this.showingMain = true;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The keyboard stays closed until the search box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.locatingcommunity);
        // Supplies the recent history below and is closed in onDestroy.
        this.nearbyFinder = new HistoryManager(this);
        setCommunityUrl = getResources().getString(R.string.net_head)
                + getResources().getString(R.string.net_setCommunity);
        initViewsAndUrls();
        loggedIn = PreferenceHelper.getInstance().getBoolean(
                getApplicationContext(),
                getResources().getString(R.string.PersionalInfo),
                getResources().getString(R.string.share_usercookie), false);

        this.autoListView.setAdapter(this.autoAdapter);
        this.openMainTab = readFromExtra();
        // Location starts before recentHistory is read below. showNearbyResults reads
        // recentHistory, so it must be loaded before the nearby reply arrives.
        startLocating();
        showLoading("正在定位");
        this.recentHistory = this.nearbyFinder.getRecentHistory();
        this.searchEdit.addTextChangedListener(this.searchWatcher);
        this.autoListView
                .setOnItemClickListener(new LocatingCommunityItemClickListener(
                        this));
        this.locatingListView
                .setOnItemClickListener(new LocatingCommunityDetailClickListener(
                        this));

		// Registers for nearbyUrl, which fetchNearby relies on because it posts without setting a
		// listener.
		httpClient.setListener(this, this.nearbyUrl);  

    }

    @Override
    protected void onDestroy() {
        // Closes the history store before the activity is torn down.
        this.nearbyFinder.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
