package com.fenvarel.module.map;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Positions of the staff on the gateway: the device reports its own (userLocationAdd), the map
 * screens read the last one of a user (userLocation) or his track in a time range (userTrack),
 * and the polling service reads the hours in which reports are due (gpsTime).
 */
public class MapModule {
	private Context context;
	private String MYTAG = "module.map.MapModule";

	public MapModule(Context context) {
		this.context = context;
	}

	/**
	 * ds of the reply, or an empty array when the request failed or the code was not 1.
	 */
	private JSONArray getDs(HashMap<String, String> params) {
		// Network, parse and non-1 codes all end in the same empty array, so callers cannot tell
		// an error from no data.
		try {
			String getPOST = new yjclient(context).sendPost(params);
			// The reply must parse to an object; an array or plain value fails the cast and is
			// logged.
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			// A reply without message or code throws and counts as a failure.
			if (object.getJSONObject("message").getInt("code") == 1) {
				return object.getJSONArray("ds");
			}
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		return new JSONArray();
	}

	private MapModel toModel(JSONObject o) throws Exception {
		// telphone and truename are not read from the reply and stay null.
		MapModel model = new MapModel();
		model.setUserid(o.getInt("userid"));
		model.setLx(o.getInt("lx"));
		model.setLy(o.getInt("ly"));
		model.setRegtime(o.getString("regtime"));
		return model;
	}

	/**
	 * The last position the user reported; lx and ly stay 0 when he reported none.
	 */
	public MapModel getPersonLocation(MapModel mapModel) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "userLocation");
		params.put("userid", String.valueOf(mapModel.getUserid()));
		JSONArray ds = getDs(params);
		try {
			// Only the first row is used. On failure the passed model comes back unchanged, so lx
			// and ly keep whatever the caller set.
			if (ds.length() > 0) {
				return toModel(ds.getJSONObject(0));
			}
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		return mapModel;
	}

	/**
	 * The positions the user reported between starttime and endtime, oldest first, at least
	 * interval minutes apart.
	 */
	public ArrayList<MapModel> getTimePosition(String userid, int interval, String starttime, String endtime) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "userTrack");
		params.put("userid", userid);
		params.put("interval", String.valueOf(interval));
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		JSONArray ds = getDs(params);
		ArrayList<MapModel> list = new ArrayList<MapModel>();
		try {
			// A bad row ends the loop; rows before it are kept and those after it are dropped.
			for (int i = 0; i < ds.length(); i++) {
				list.add(toModel(ds.getJSONObject(i)));
			}
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		return list;
	}

	/**
	 * Reports the position; the result is not checked.
	 */
	public void sendMylocation(MapModel mapModel) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "userLocationAdd");
		params.put("userid", String.valueOf(mapModel.getUserid()));
		params.put("lx", String.valueOf(mapModel.getLx()));
		params.put("ly", String.valueOf(mapModel.getLy()));
		params.put("regtime", mapModel.getRegtime());
		// The call is made only for the request; a failed report is logged by getDs and not
		// retried.
		getDs(params);
	}

	/**
	 * The user's report hours; the fields stay null when the gateway has none.
	 */
	public GPSTimeModel getGPSTime(String userid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "gpsTime");
		params.put("userid", userid);
		JSONArray ds = getDs(params);
		GPSTimeModel model = new GPSTimeModel();
		try {
			// An empty ds makes this throw, leaving every field null. A missing key stops the
			// filling there, so the fields set before it keep their values.
			JSONObject o = ds.getJSONObject(0);
			model.setWorkdays(o.getString("workdays"));
			model.setAmstartime(o.getString("amstartime"));
			model.setAmendtime(o.getString("amendtime"));
			model.setPmstartime(o.getString("pmstartime"));
			model.setPmendtime(o.getString("pmendtime"));
			model.setNightstartime(o.getString("nightstartime"));
			model.setNightendtime(o.getString("nightendtime"));
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		return model;
	}
}
