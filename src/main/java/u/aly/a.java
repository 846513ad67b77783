/*
 * Tracks version changes for one app key. recordVersionChange normalizes the version from f() and,
 * when it differs from the one held in state, updates that state and appends a record to a capped
 * list. State and records can be set directly or loaded from a store, keeping only records whose
 * key matches.
 */
package u.aly;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class a {
   private final int maxRecords = 10; // Max records kept
   private final int maxChanges = 20;

   private final String appKey;
   private ba state;
   private List<az> records;

   public a(String appKey) {
      this.appKey = appKey;
   }

   public boolean a() {
      return recordVersionChange();
   }

   public String b() {
      return this.appKey;
   }

   public abstract String f();

   /**
    * True when there is no state yet or its counter is at most 20, so 20 passes and 21 fails.
    */
   public boolean c() {
      return this.state == null || this.state.j() <= this.maxChanges;
   }

   private boolean recordVersionChange() {
      String oldVersion = this.state == null ? null : this.state.c();
      int flag = this.state == null ? 0 : this.state.j();
      String curVersion = a(f());
      if (curVersion == null || curVersion.equals(oldVersion)) {
         return false;
      }
      // An existing state object is updated in place and its counter raised by one, so 3 becomes
      // 4. With no state, a new object gets 1.
      ba snapshot = this.state != null ? this.state : new ba();
      snapshot.a(curVersion);
      snapshot.a(System.currentTimeMillis());
      snapshot.a(flag + 1);

      az record = new az();
      record.a(this.appKey);
      record.c(curVersion);
      record.b(oldVersion);
      record.a(snapshot.f());

      if (this.records == null) {
         this.records = new ArrayList<>(2);
      }
      this.records.add(record);

      // Only one oldest entry is dropped per change, so a list built only by this method stays at
      // 10 entries.
      if (this.records.size() > this.maxRecords) {
         this.records.remove(0);
      }

      this.state = snapshot;
      return true;
   }

   public ba d() {
      return this.state;
   }

   public void a(ba state) {
      this.state = state;
   }

   public List<az> e() {
      return this.records;
   }

   public void a(List<az> records) {
      this.records = records;
   }

   /**
    * Trims the input and maps blank, "0" and any casing of "unknown" to null. So " Unknown " gives
    * null, " 1.2 " gives "1.2", and a null result means no change is recorded.
    */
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

   /**
    * Replaces state with the store's entry for this key, but appends matching records to any
    * existing list, so loading twice adds them again.
    */
   public void a(bb store) {
      this.state = (ba) store.d().get(this.appKey);
      List<az> records = store.j();
      if (records != null && records.size() > 0) {
         if (this.records == null) {
            this.records = new ArrayList<>();
         }

         for (az record : records) {
            if (this.appKey.equals(record.a)) {
               this.records.add(record);
            }
         }
      }
   }
}
