package u.aly;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class am implements x {
   private static final int a = 0;
   private static final int b = 1;
   private static final int c = 2;
   private static final int d = 3;

   private static final long e = 4L * 60 * 60 * 1000;
   private static final long f = 8L * 60 * 60 * 1000;
   private static final long g_2 = 24L * 60 * 60 * 1000;

   private static am j;
   private int h;
   private final long i;

   private am() {
      this.h = a;
      this.i = 1 * 60 * 1000;
   }

   public static synchronized am a(Context context) {
      if (j == null) {
         j = new am();
         g cm = g.a(context);
         g.a config = cm.b();
         int mode = config.a(a);
         j.a(mode);
      }

      return j;
   }

   public bp a(Context context, bp envelope) {
      if (envelope == null) {
         return null;
      }

      if (this.h == b) {
         envelope.a((List) null);
      } else if (this.h == c) {
         envelope.b(Arrays.asList(b(context)));
         envelope.a((List) null);
      } else if (this.h == d) {
         envelope.b((List) null);
         envelope.a((List) null);
      }

      return envelope;
   }

   public bn b(Context context) {
      long nowTime = System.currentTimeMillis();
      bn window = new bn();
      window.a(aa.g(context));
      window.a(nowTime);
      window.b(nowTime + this.i);
      window.c(this.i);
      return window;
   }

   public long a() {
      switch (this.h) {
         case b:
            return e;
         case c:
            return f;
         case d:
            return g_2;
         case a:
         default:
            return 0L;
      }
   }

   public long b() {
      return h == a ? 0L : 5L * 60 * 1000;
   }

   public void a(int mode) {
      if (mode >= a && mode <= d) {
         this.h = mode;
      }
   }

   public boolean c() {
      return this.h != a;
   }

   @Override
   public void a(g.a reader) {
      int mode = reader.a(a);
      a(mode);
   }
}
