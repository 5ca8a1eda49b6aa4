/*
 * Holds the product list as a map from product ID to IapInfo, in a lazily built singleton. The
 * first getInstance call reads the bundled asset. replaceIapInfo later swaps in a list parsed from
 * the server, and keeps the old one when the new list is empty or malformed. Lookups by ID read
 * whichever map is current.
 */
package wj.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's IAP list: read from assets/iap_info.xml, and replaced by the list synced from the publisher's
 * server. Both have one element a product: {@code <iap id="" name="" description="" price=""/>}.
 */
public class XmlUtils {

	private static final String	IAP_FILE	= "iap_info.xml";

	private static XmlUtils		instance;

	/**
	 * Volatile because the map is replaced from the background thread and read from others; a
	 * published map is only ever swapped, never changed in place.
	 */
	private volatile Map<String, IapInfo> iapInfos = new HashMap<>();

	public static synchronized XmlUtils getInstance(Context context) {
		if (instance == null) {
			instance = new XmlUtils();
			// Read only once: if this fails the map stays empty, and since instance is already set
			// it is not read again.
			try (InputStream in = context.getAssets().open(IAP_FILE)) {
				instance.iapInfos = parse(in);
			} catch (IOException | XmlPullParserException e) {
				WJLog.LOGE("read " + IAP_FILE + " failed. " + e);
			}
		}
		return instance;
	}

	public IapInfo getIapInfoByPID(String productID) {
		// Gives null for an unknown ID.
		return iapInfos.get(productID);
	}

	// 用服务器返回的列表替换当前列表；列表为空或格式错误时保留当前列表
	void replaceIapInfo(InputStream in) throws IOException, XmlPullParserException {
		Map<String, IapInfo> infos = parse(in);
		// A parse error throws before this line and an empty list throws here, so in both cases
		// the current map stays.
		if (infos.isEmpty()) {
			throw new IOException("no product in the list");
		}
		iapInfos = infos;
	}

	private static Map<String, IapInfo> parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		Map<String, IapInfo> infos = new HashMap<>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Every <iap> element counts, at any depth; all other elements are skipped.
			if (event == XmlPullParser.START_TAG && "iap".equals(parser.getName())) {
				// A missing attribute becomes null in the IapInfo.
				IapInfo info = new IapInfo(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "name"),
						parser.getAttributeValue(null, "description"), parser.getAttributeValue(null, "price"));
				// When an id repeats, the last element with it wins.
				infos.put(info.getProductID(), info);
			}
		}
		return infos;
	}

	public static class IapInfo {
		private final String	productID;
		private final String	productName;
		private final String	productDescription;
		private final String	productPrice;

		IapInfo(String productID, String productName, String productDescription, String productPrice) {
			this.productID = productID;
			this.productName = productName;
			this.productDescription = productDescription;
			this.productPrice = productPrice;
		}

		public String getProductID() {
			return productID;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductDescription() {
			return productDescription;
		}

		public String getProductPrice() {
			return productPrice;
		}
	}
}
