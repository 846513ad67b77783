/*
 * Holds a process-wide level from 0 to 3, read from configuration when the singleton is created
 * and updatable later through the x callback. The level decides how an envelope is trimmed, which
 * interval a() reports and whether b() returns a delay.
 */
package u.aly;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class am implements x {
   private static final int LEVEL_0 = 0;
   private static final int LEVEL_1 = 1;
   private static final int LEVEL_2 = 2;
   private static final int LEVEL_3 = 3;

   private static final long FOUR_HOURS = 4L * 60 * 60 * 1000;
   private static final long EIGHT_HOURS = 8L * 60 * 60 * 1000;
   private static final long ONE_DAY = 24L * 60 * 60 * 1000;

   private static am instance;
   private int level;
   /**
    * Fixed at 60,000 ms. b(Context) uses it both as the window's end offset and as its stored
    * length.
    */
   private final long windowLength;

   private am() {
      this.level = LEVEL_0;
      this.windowLength = 1 * 60 * 1000;
   }

   /**
    * Only the first call's context is used; later calls return the same instance without rereading
    * configuration.
    */
   public static synchronized am a(Context context) {
      if (instance == null) {
         instance = new am();
         g cm = g.a(context);
         g.a config = cm.b();
         int mode = config.a(LEVEL_0);
         instance.a(mode);
      }

      return instance;
   }

   /**
    * Level 1 clears one list, level 2 also replaces the other with one new window, and level 3
    * clears both. Level 0 returns the envelope untouched.
    */
   public bp a(Context context, bp envelope) {
      if (envelope == null) {
         return null;
      }

      if (this.level == LEVEL_1) {
         envelope.a((List) null);
      } else if (this.level == LEVEL_2) {
         envelope.b(Arrays.asList(b(context)));
         envelope.a((List) null);
      } else if (this.level == LEVEL_3) {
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
      window.b(nowTime + this.windowLength);
      window.c(this.windowLength);
      return window;
   }

   public long a() {
      switch (this.level) {
         case LEVEL_1:
            return FOUR_HOURS;
         case LEVEL_2:
            return EIGHT_HOURS;
         case LEVEL_3:
            return ONE_DAY;
         case LEVEL_0:
         default:
            return 0L;
      }
   }

   public long b() {
      return level == LEVEL_0 ? 0L : 5L * 60 * 1000;
   }

   /**
    * Out-of-range values are ignored, so passing 5 at level 2 keeps level 2.
    */
   public void a(int mode) {
      if (mode >= LEVEL_0 && mode <= LEVEL_3) {
         this.level = mode;
      }
   }

   public boolean c() {
      return this.level != LEVEL_0;
   }

   @Override
   public void a(g.a reader) {
      int mode = reader.a(LEVEL_0);
      a(mode);
   }
}
