/*
 * Decides whether a periodic action is due by comparing the time since the provider's timestamp
 * against two thresholds. It remembers the delay and elapsed time of the last positive decision.
 * Configuration is read once when the singleton is created and can be updated through the x
 * callback.
 */
package u.aly;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class an implements x {
   private final long DEFAULT_INTERVAL = 1296000000L; // 15 days
   /**
    * Fixed at 129,600,000 ms, one tenth of the default, even when configuration changes the
    * interval.
    */
   private final long SHORT_INTERVAL = DEFAULT_INTERVAL / 10;
   private final int MAX_LATENT_WINDOW = 1800000;
   private final int DEFAULT_LATENT_WINDOW = 10000;

   private static an instance;
   private Context context;
   private ab provider;
   private com.umeng.analytics.h e;
   private long interval;
   private int latentWindow;
   private long latentDelay;
   private long timeSpan;

   private an(Context context, ab provider) {
      this.interval = DEFAULT_INTERVAL;
      this.latentWindow = DEFAULT_LATENT_WINDOW;
      this.latentDelay = 0L;
      this.timeSpan = 0L;
      this.context = context;
      this.e = com.umeng.analytics.h.a(context);
      this.provider = provider;
   }

   public static synchronized an a(Context context, ab provider) {
      if (instance == null) {
         instance = new an(context, provider);
         g cm = g.a(context);
         g.a config = cm.b();
         instance.a(config);
      }

      return instance;
   }

   /**
    * Returns false early when either the h check or the provider check is true. Past the interval,
    * a delay comes from the latent window and app key. Between the short threshold and the
    * interval, the delay is 0, so 2 days elapsed under the default interval gives true with delay
    * 0.
    */
   public boolean a() {
      if (this.e.g()) {
         return false;
      } else if (this.provider.f()) {
         return false;
      } else {
         long timeSpan = System.currentTimeMillis() - this.provider.o();
         if (timeSpan > this.interval) {
            String appkey = c.a(this.context);
            this.latentDelay = com.umeng.analytics.b.a(this.latentWindow, appkey);
            this.timeSpan = timeSpan;
            return true;
         } else if (timeSpan > SHORT_INTERVAL) {
            this.latentDelay = 0L;
            this.timeSpan = timeSpan;
            return true;
         }
         return false;
      }
   }

   /**
    * Returns the delay from the last call to a() that returned true; a false result leaves it
    * unchanged.
    */
   public long b() {
      return this.latentDelay;
   }

   public long c() {
      return this.timeSpan;
   }

   @Override
   public void a(g.a reader) {
      this.interval = reader.a(DEFAULT_INTERVAL);
      int latentWindow = reader.b(0);
      // A zero from the reader counts as unset. In that case AnalyticsConfig.sLatentWindow is used
      // if it lies in 1 to 1,800,000, otherwise 10,000. A nonzero configured value is used without
      // that range check.
      if (latentWindow == 0) {
         if (AnalyticsConfig.sLatentWindow > 0 && AnalyticsConfig.sLatentWindow <= MAX_LATENT_WINDOW) {
            this.latentWindow = AnalyticsConfig.sLatentWindow;
         } else {
            this.latentWindow = DEFAULT_LATENT_WINDOW;
         }
      } else {
         this.latentWindow = latentWindow;
      }
   }
}
