package u.aly;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class a {
   private final int a = 10; // Max records kept
   private final int b = 20;

   private final String c;
   private ba e;
   private List<az> d;

   public a(String appKey) {
      this.c = appKey;
   }

   public boolean a() {
      return g();
   }

   public String b() {
      return this.c;
   }

   public abstract String f();

   public boolean c() {
      return this.e == null || this.e.j() <= this.b;
   }

   private boolean g() {
      String oldVersion = this.e == null ? null : this.e.c();
      int flag = this.e == null ? 0 : this.e.j();
      String curVersion = a(f());
      if (curVersion == null || curVersion.equals(oldVersion)) {
         return false;
      }
      ba snapshot = this.e != null ? this.e : new ba();
      snapshot.a(curVersion);
      snapshot.a(System.currentTimeMillis());
      snapshot.a(flag + 1);

      az record = new az();
      record.a(this.c);
      record.c(curVersion);
      record.b(oldVersion);
      record.a(snapshot.f());

      if (this.d == null) {
         this.d = new ArrayList<>(2);
      }
      this.d.add(record);

      if (this.d.size() > this.a) {
         this.d.remove(0);
      }

      this.e = snapshot;
      return true;
   }

   public ba d() {
      return this.e;
   }

   public void a(ba state) {
      this.e = state;
   }

   public List<az> e() {
      return this.d;
   }

   public void a(List<az> records) {
      this.d = records;
   }

   public String a(String version) {
      String r = null;
      if (version != null) {
         r = version.trim();
         if (r.length() == 0) {
            r = null;
         } else if ("0".equals(r)) {
            r = null;
         } else if ("unknown".equals(r.toLowerCase(Locale.US))) {
            r = null;
         }
      }
      return r;
   }

   public void a(bb store) {
      this.e = (ba) store.d().get(this.c);
      List<az> records = store.j();
      if (records != null && records.size() > 0) {
         if (this.d == null) {
            this.d = new ArrayList<>();
         }

         for (az record : records) {
            if (this.c.equals(record.a)) {
               this.d.add(record);
            }
         }
      }
   }
}
