/*
 * Chooses one working host for each DomainType at startup and keeps it in domainMap, with a DNS
 * lookup as the fallback. init shows a progress dialog, loads the JSON candidate lists from an
 * encoded asset and runs one DomainThread probe per type on a pool. TestAsync waits for that pool
 * off the main thread, then hides the dialog and calls setDefaultDomains. setDefaultDomains calls
 * the listener at once if every type has an entry; otherwise it resolves the missing types through
 * the httpdns helper and calls the listener once all are filled. The getters and getIP later read
 * the recorded entries.
 */
package com.teldetro.gamesdk.utils;

import android.os.AsyncTask;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.utils.jsonparser.Base64;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NofDomainUtils {

	public static final String KEY_DOMAIN = "domain";
	public static final String KEY_IP = "ip";
	private static final NofDomainUtils instance = new NofDomainUtils();
	/**
	 * Keyed by DomainType.name(). It is concurrent because probe and lookup threads write it while
	 * the main thread reads it. Probe entries hold only KEY_DOMAIN, while lookup entries also hold
	 * KEY_IP.
	 */
	private final Map<String, Map<String, String>> domainMap = new ConcurrentHashMap<>();
	/**
	 * Holds one JSON array of candidate hosts per DomainType name, set by init or lazily by
	 * getDomainArray.
	 */
	private JSONObject domainObject;
	private DomainParseListener listener;

	public static NofDomainUtils getInstance() {
		return instance;
	}

	public void init(DomainParseListener listener) {
		this.listener = listener;
		NofProgressDialogUtils.getInstance().showProgressDialog(NofBaseInfo.getActivity(), "SDK初始化中...");
		// One thread per type lets every probe run at the same time.
		ExecutorService executorService = Executors.newFixedThreadPool(DomainType.values().length);
		// Must be loaded before the DomainThread constructors run, because each one reads its
		// array from this object.
		domainObject = getDomainObject();
		for (DomainType domainType : DomainType.values()) {
			DomainThread thread = new DomainThread(domainType);
			executorService.submit(thread);
		}
		// shutdown still lets the queued probes run, and it lets awaitTermination in TestAsync
		// return true once they all end.
		executorService.shutdown();
		new TestAsync().execute(executorService, listener);
	}

	public void setDefaultDomains() {
		// If even one probe found no responsive host, the size is one short and the lookup branch
		// below runs for only the missing types.
		if (domainMap.size() == DomainType.values().length) {
			NofLogUtils.i("no problem with the domains");
			if (listener != null) {
				listener.parseDomainComplete();
			}
		} else {
			ExecutorService service = Executors.newFixedThreadPool(DomainType.values().length);
			for (final DomainType domainType : DomainType.values()) {
				final String domainName = domainType.name();
				if (domainMap.containsKey(domainName)) {
					NofLogUtils.i("domain " + domainMap.get(domainName).get(KEY_DOMAIN) + " is valid,no need call httpdns");
				} else {
					service.submit(new Runnable() {
						// Total milliseconds slept by this task.
						private int waitingTime;

						@Override
						public void run() {
							Map<String, String> defaultBaseIP;
							// Tries once, then sleeps 500 ms between tries. After 20 sleeps
							// waitingTime reaches 10000, so a task makes at most 21 lookups before
							// it gives up.
							while (true) {
								defaultBaseIP = NofAliyunDomainUtils.getInstance().useAliyunHttpdns(domainName);
								if (defaultBaseIP.size() != 0) {
									break;
								}
								if (waitingTime < 10000) {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									waitingTime += 500;
									NofLogUtils.e("waiting for aliyun dns result");
								} else {
									break;
								}
							}
							if (defaultBaseIP.size() == 0) {
								NofLogUtils.e("aliyun dns service fail!!!");
								// The failed type stays absent from domainMap, so the completion
								// check in onPostExecute fails and the listener is not called.
								NofViewControl.getInstance().showErrorInfoView(domainName + " aliyun return null!\n游戏遇到问题，请退出游戏重新打开");
							} else {
								NofLogUtils.e("set aliyun dns ip");
								Map<String, String> itemBody = new HashMap<>();
								itemBody.put(KEY_DOMAIN, defaultBaseIP.get(KEY_DOMAIN));
								itemBody.put(KEY_IP, defaultBaseIP.get(KEY_IP));
								domainMap.put(domainName, itemBody);
							}
						}
					});
				}
			}
			service.shutdown();
			// Waits for the lookup pool in the background so the completeness check runs on the
			// main thread once every task has ended.
			new AsyncTask<ExecutorService, Integer, Void>() {
				@Override
				protected Void doInBackground(ExecutorService... executorServices) {
					ExecutorService service = executorServices[0];
					while (true) {
						try {
							// Polls every 10 ms. An interrupt ends the wait early, and the check
							// then runs on whatever has been filled in so far.
							if (service.awaitTermination(10, TimeUnit.MILLISECONDS)) {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					if (domainMap.size() == DomainType.values().length) {
						NofLogUtils.i("nof domains after parse finished:" + domainMap.toString());
						if (listener != null) {
							listener.parseDomainComplete();
						}
					}
				}
			}.execute(service);
		}
	}

	/**
	 * Returns the strings in the array stored under the given key. It returns null if that key is
	 * missing or its value isn't an array.
	 */
	public List<String> getDomainArray(String domainType) {
		if (domainObject == null) {
			domainObject = getDomainObject();
		}
		List<String> list = null;
		try {
			JSONArray jsonArray = domainObject.getJSONArray(domainType);
			list = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Reads the asset, Base64-decodes it and parses it as JSON. It returns null if the asset is
	 * empty or the JSON is invalid.
	 */
	private JSONObject getDomainObject() {
		synchronized (this) {
			String domains = NofUtils.readFromAssets("nofPrivate.ini");
			if (domains != null && !"".equals(domains)) {
				String decodeStr = new String(Base64.decode(domains));
				try {
					return new JSONObject(decodeStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public Map<String, Map<String, String>> getDomainMap() {
		return domainMap;
	}

	/**
	 * These getters need an entry for their type, so they should be used after
	 * parseDomainComplete.
	 */
	public String getBaseDomain() {
		return domainMap.get(DomainType.baseDomain.name()).get(KEY_DOMAIN);
	}

	public String getDataDomain() {
		return domainMap.get(DomainType.dataDomain.name()).get(KEY_DOMAIN);
	}

	public String getTjDomain() {
		return domainMap.get(DomainType.tjDomain.name()).get(KEY_DOMAIN);
	}

	public String getHeartDomain() {
		return domainMap.get(DomainType.heartDomain.name()).get(KEY_DOMAIN);
	}

	/**
	 * Returns KEY_IP from the first entry whose values contain the URL's host. It returns null for
	 * a malformed URL, for no match, or for a probe entry, since those carry no IP. The match
	 * checks every value, so a host equal to a stored IP also matches.
	 */
	public String getIP(String s) {
		String host = null;
		try {
			URL url = new URL(s);
			host = url.getHost();
			NofLogUtils.i("split host:" + host);
			for (Map<String, String> map : domainMap.values()) {
				if (map.containsValue(host)) {
					return map.get(KEY_IP);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		NofLogUtils.i("no corresponding ip for host:" + host);
		return null;
	}

	/**
	 * Returns null when the URL is malformed.
	 */
	public String getHost(String s) {
		String host = null;
		try {
			URL url = new URL(s);
			host = url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return host;
	}

	/**
	 * Tries the candidates in list order and records the first one that passes. If none pass,
	 * nothing is recorded for the type. It is submitted to the pool as a Runnable, not started as
	 * a thread.
	 */
	public class DomainThread extends Thread {
		private final DomainType domainType;
		private JSONArray domainArray;

		public DomainThread(DomainType domainType) {
			this.domainType = domainType;
			try {
				this.domainArray = domainObject.getJSONArray(domainType.name());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			for (int i = 0; i < this.domainArray.length(); i++) {
				String url = null;
				try {
					url = this.domainArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (testDomain(url)) {
					Map<String, String> itemBody = new HashMap<>();
					itemBody.put(KEY_DOMAIN, url);
					domainMap.put(this.domainType.name(), itemBody);
					break;
				}
			}
		}

		private boolean testDomain(String urlStr) {
			HttpsURLConnection conn = null;
			InputStream inputStream = null;
			BufferedReader reader = null;
			try {
				// Each candidate is a bare host. The probe passes only on HTTP 200 with a body of
				// "ok", ignoring case and surrounding whitespace. The body's lines are joined
				// without separators before the comparison.
				URL url = new URL("https://" + urlStr + "/status.html");
				NofLogUtils.i("start test:" + urlStr);
				conn = (HttpsURLConnection) url.openConnection();
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					inputStream = conn.getInputStream();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder sb = new StringBuilder();
					String out;
					while ((out = reader.readLine()) != null) {
						sb.append(out);
					}
					NofLogUtils.i(urlStr + " test result:" + sb.toString());
					return "ok".equalsIgnoreCase(sb.toString().trim());
				}
			} catch (IOException e) {
				NofLogUtils.e("request domain " + urlStr + " error:" + e.getLocalizedMessage());
				return false;
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Reached when the response code is anything other than 200.
			return false;
		}
	}

	/**
	 * Hands the listener through as its result, but onPostExecute ignores it and setDefaultDomains
	 * uses the field instead.
	 */
	class TestAsync extends AsyncTask<Object, Integer, DomainParseListener> {
		@Override
		protected DomainParseListener doInBackground(Object... objects) {
			ExecutorService service = (ExecutorService) objects[0];
			while (true) {
				try {
					if (service.awaitTermination(10, TimeUnit.MILLISECONDS)) {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			return (DomainParseListener) objects[1];
		}

		@Override
		protected void onPostExecute(DomainParseListener listener) {
			super.onPostExecute(listener);
			NofProgressDialogUtils.getInstance().hideProgressDialog();
			setDefaultDomains();
			NofLogUtils.i("nof domains:" + domainMap.toString());
		}
	}

	public interface DomainParseListener {
		void parseDomainComplete();
	}
}
