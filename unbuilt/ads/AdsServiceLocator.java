/*
 * Process-wide registry of ads helper objects. A single instance is created when the class is
 * initialized, and its constructor builds every collaborator once and stores each in a final
 * field. Static getters hand out those same objects, so all callers share one of each for the life
 * of the process and none is ever replaced.
 */
package ads;

import android.os.Build;

import adcore.ClientRegistry;
import adcore.CookieHelper;
import adcore.MetricsRecorder;
import adcore.PingSender;

import adutil.DeviceInfo;
import adutil.SdkConfig;
import adutil.TelemetryClient;
import adutil.TextHelper;

import com.google.android.gms.ads.internal.util.g0_2;
import com.google.android.gms.ads.internal.util.s0_2;
import com.google.android.gms.ads.internal.util.w_2;
import com.google.android.gms.internal.ads.ao;
import com.google.android.gms.internal.ads.d90;
import com.google.android.gms.internal.ads.dm0;
import com.google.android.gms.internal.ads.fg0;
import com.google.android.gms.internal.ads.gz;
import com.google.android.gms.internal.ads.ka0;
import com.google.android.gms.internal.ads.km0;
import com.google.android.gms.internal.ads.np0;
import com.google.android.gms.internal.ads.o02;
import com.google.android.gms.internal.ads.p02;
import com.google.android.gms.internal.ads.pj0;
import com.google.android.gms.internal.ads.po;
import com.google.android.gms.internal.ads.q70;
import com.google.android.gms.internal.ads.sm;
import com.google.android.gms.internal.ads.tr0;
import com.google.android.gms.internal.ads.uk0;
import com.google.android.gms.internal.ads.yd0;
import com.google.android.gms.internal.ads.zd0;

import timeutil.Clock;
import timeutil.ClockProvider;

public final class AdsServiceLocator {
   /**
    * Created during class initialization, which the JVM runs once under a lock, so getters on any
    * thread see the fully built instance. If the constructor throws, the class fails to initialize
    * and later getter calls fail as well.
    */
   private static final AdsServiceLocator instance = new AdsServiceLocator();
   private final ClientRegistry clientRegistry;
   private final CookieHelper cookieManager;
   private final s0_2 utilityHelper;
   private final tr0 storageHelper;
   private final DeviceInfo deviceInfo;
   private final sm appEventDispatcher;
   private final uk0 deviceSignalsFactory;
   private final TelemetryClient telemetryClient;
   private final ao trackingSettings;
   private final Clock clock;
   private final com.google.android.gms.ads.internal.c_2 adsConfigurator;
   private final gz adSignalRegistry;
   private final w_2 webViewHelper;
   private final fg0 networkMonitor;
   private final dm0 logger;
   private final d90 serviceClient;
   private final SdkConfig sdkConfig;
   private final zd0 mediaPlayer;
   private final PingSender pingSender;
   private final MetricsRecorder metricsRecorder;
   private final ka0 fileCache;
   private final TextHelper textHelper;
   private final po resourceProvider;
   private final g0_2 toastHelper;
   private final np0 audioSession;
   private final km0 timeCounter;
   private final pj0 threadFactory;

   /**
    * Builds all objects into locals before assigning any field. The constructor is protected, but
    * the getters read only the static instance, so a separately constructed object is never
    * reached through them.
    */
   protected AdsServiceLocator() {
      ClientRegistry clientRegistry = new ClientRegistry();
      CookieHelper cookieManager = new CookieHelper();
      s0_2 utilityHelper = new s0_2();
      tr0 storageHelper = new tr0();
      // Chosen from the SDK level of the device running the app and fixed for the process.
      DeviceInfo deviceInfo = DeviceInfo.forSdkVersion(Build.VERSION.SDK_INT);
      sm appEventDispatcher = new sm();
      uk0 deviceSignalsFactory = new uk0();
      TelemetryClient telemetryClient = new TelemetryClient();
      ao trackingSettings = new ao();
      // Obtained from ClockProvider rather than constructed here.
      Clock clock = ClockProvider.getClock();
      com.google.android.gms.ads.internal.c_2 adsConfigurator = new com.google.android.gms.ads.internal.c_2();
      gz adSignalRegistry = new gz();
      w_2 webViewHelper = new w_2();
      fg0 networkMonitor = new fg0();
      new q70();
      dm0 logger = new dm0();
      d90 serviceClient = new d90();
      SdkConfig sdkConfig = new SdkConfig();
      PingSender pingSender = new PingSender();
      MetricsRecorder metricsRecorder = new MetricsRecorder();
      ka0 fileCache = new ka0();
      TextHelper textHelper = new TextHelper();
      // A p02 composed from an o02 and a yd0, stored under the zd0 type of the mediaPlayer field.
      p02 mediaPlayer = new p02(new o02(), new yd0());
      po resourceProvider = new po();
      pj0 threadFactory = new pj0();
      g0_2 toastHelper = new g0_2();
      np0 audioSession = new np0();
      km0 timeCounter = new km0();
      this.clientRegistry = clientRegistry;
      this.cookieManager = cookieManager;
      this.utilityHelper = utilityHelper;
      this.storageHelper = storageHelper;
      this.deviceInfo = deviceInfo;
      this.appEventDispatcher = appEventDispatcher;
      this.deviceSignalsFactory = deviceSignalsFactory;
      this.telemetryClient = telemetryClient;
      this.trackingSettings = trackingSettings;
      this.clock = clock;
      this.adsConfigurator = adsConfigurator;
      this.adSignalRegistry = adSignalRegistry;
      this.webViewHelper = webViewHelper;
      this.networkMonitor = networkMonitor;
      this.logger = logger;
      this.serviceClient = serviceClient;
      this.sdkConfig = sdkConfig;
      this.pingSender = pingSender;
      this.metricsRecorder = metricsRecorder;
      this.fileCache = fileCache;
      this.textHelper = textHelper;
      this.mediaPlayer = mediaPlayer;
      this.resourceProvider = resourceProvider;
      this.threadFactory = threadFactory;
      this.toastHelper = toastHelper;
      this.audioSession = audioSession;
      this.timeCounter = timeCounter;
   }

   public static km0 getTimeCounter() {
      return instance.timeCounter;
   }

   public static pj0 getThreadFactory() {
      return instance.threadFactory;
   }

   /**
    * Each getter is a plain field read with no locking; the fields are final and set during class
    * initialization.
    */
   public static ClientRegistry getClientRegistry() {
      return instance.clientRegistry;
   }

   public static CookieHelper getCookieManager() {
      return instance.cookieManager;
   }

   public static s0_2 getUtilityHelper() {
      return instance.utilityHelper;
   }

   public static tr0 getStorageHelper() {
      return instance.storageHelper;
   }

   /**
    * Reflects Build.VERSION.SDK_INT as it was read at class initialization.
    */
   public static DeviceInfo getDeviceInfo() {
      return instance.deviceInfo;
   }

   public static sm getEventDispatcher() {
      return instance.appEventDispatcher;
   }

   public static uk0 getDeviceSignalsFactory() {
      return instance.deviceSignalsFactory;
   }

   public static TelemetryClient getTelemetryClient() {
      return instance.telemetryClient;
   }

   public static ao getTrackingSettings() {
      return instance.trackingSettings;
   }

   /**
    * Returns the clock captured at class initialization, so a later change in what ClockProvider
    * returns is not seen here.
    */
   public static Clock getClock() {
      return instance.clock;
   }

   public static com.google.android.gms.ads.internal.c_2 getAdsConfigurator() {
      return instance.adsConfigurator;
   }

   public static gz getAdSignalRegistry() {
      return instance.adSignalRegistry;
   }

   public static w_2 getWebViewHelper() {
      return instance.webViewHelper;
   }

   public static fg0 getNetworkMonitor() {
      return instance.networkMonitor;
   }

   public static dm0 getLogger() {
      return instance.logger;
   }

   public static d90 getServiceClient() {
      return instance.serviceClient;
   }

   public static SdkConfig getSdkConfig() {
      return instance.sdkConfig;
   }

   /**
    * Returns the p02 built in the constructor, typed as zd0.
    */
   public static zd0 getMediaPlayer() {
      return instance.mediaPlayer;
   }

   public static PingSender getPingSender() {
      return instance.pingSender;
   }

   public static MetricsRecorder getMetricsRecorder() {
      return instance.metricsRecorder;
   }

   public static ka0 getFileCache() {
      return instance.fileCache;
   }

   public static TextHelper getTextHelper() {
      return instance.textHelper;
   }

   public static po getResourceProvider() {
      return instance.resourceProvider;
   }

   public static g0_2 getToastHelper() {
      return instance.toastHelper;
   }

   /**
    * Like every other field, this is created eagerly, even if it is never requested.
    */
   public static np0 getAudioSession() {
      return instance.audioSession;
   }
}
