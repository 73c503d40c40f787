package eu.renrovan.weatherhub;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;

import standin.cloud.CloudStandIn;
import standin.gateway.GatewayStandIn;

/**
 * The start example: does the host's part. Starts the stand-ins of stubs/ on this machine, points the app
 * at them, launches the launcher activity under Robolectric and writes a picture of the screen to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

	@Test
	public void start() throws Exception {
		RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
		CloudStandIn cloud = TestCloud.start(app);
		GatewayStandIn gateway = GatewayStandIn.start(new File("stubs/gateway/gateways.json"));
		try {
			// the gateway search broadcasts on the network of WifiManager's DHCP info: this machine's loopback
			byte[] loopback = InetAddress.getLoopbackAddress().getAddress();
			DhcpInfo dhcp = new DhcpInfo();
			dhcp.ipAddress = (loopback[0] & 0xff) | (loopback[3] & 0xff) << 24;
			dhcp.netmask = 0xff;
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

			WeatherHub_DelegateViewController activity = Robolectric.setupActivity(WeatherHub_DelegateViewController.class);
			TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
			View splash = activity.findViewById(com.milavia.mobilealerts1.R.id.RMMultiframe_Image_Start);
			TestCloud.waitFor(() -> splash.getVisibility() == View.GONE);

			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			gateway.stop();
			cloud.stop();
		}
	}
}
