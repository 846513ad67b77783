package u.aly;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class an implements x {
   private final long a = 1296000000L; // 15 days
   private final long b_2 = a / 10;
   private final int c_2 = 1800000;
   private final int d = 10000;

   private static an l;
   private Context k;
   private ab f;
   private com.umeng.analytics.h e;
   private long g_2;
   private int h_2;
   private long i;
   private long j;

   private an(Context context, ab provider) {
      this.g_2 = a;
      this.h_2 = d;
      this.i = 0L;
      this.j = 0L;
      this.k = context;
      this.e = com.umeng.analytics.h.a(context);
      this.f = provider;
   }

   public static synchronized an a(Context context, ab provider) {
      if (l == null) {
         l = new an(context, provider);
         g cm = g.a(context);
         g.a config = cm.b();
         l.a(config);
      }

      return l;
   }

   public boolean a() {
      if (this.e.g()) {
         return false;
      } else if (this.f.f()) {
         return false;
      } else {
         long timeSpan = System.currentTimeMillis() - this.f.o();
         if (timeSpan > this.g_2) {
            String appkey = c.a(this.k);
            this.i = com.umeng.analytics.b.a(this.h_2, appkey);
            this.j = timeSpan;
            return true;
         } else if (timeSpan > b_2) {
            this.i = 0L;
            this.j = timeSpan;
            return true;
         }
         return false;
      }
   }

   public long b() {
      return this.i;
   }

   public long c() {
      return this.j;
   }

   @Override
   public void a(g.a reader) {
      this.g_2 = reader.a(a);
      int latentWindow = reader.b(0);
      if (latentWindow == 0) {
         if (AnalyticsConfig.sLatentWindow > 0 && AnalyticsConfig.sLatentWindow <= c_2) {
            this.h_2 = AnalyticsConfig.sLatentWindow;
         } else {
            this.h_2 = d;
         }
      } else {
         this.h_2 = latentWindow;
      }
   }
}
