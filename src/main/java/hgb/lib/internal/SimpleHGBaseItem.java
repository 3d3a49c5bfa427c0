/*
 * Wraps one id string as an HGBaseItem whose equality and hash code both depend on the id, and
 * whose toString shows the text HGBaseText looks up for that id.
 */
package hgb.lib.internal;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

public class SimpleHGBaseItem implements HGBaseItem {

   private String id;

   public SimpleHGBaseItem(String id) {
      this.id = id;
   }

   @Override
   public String getId() {
      return(this.id);
   }

   @Override
   public boolean equals(Object obj) {
      // The && short-circuit keeps the cast from running unless the class check passed.
      if (HGBaseTools.equalClass(this,obj) && HGBaseTools.equalObject(getId(),((SimpleHGBaseItem) obj).getId())) {
         return(true);
      }
      return(false);
   }

   @Override
   public int hashCode() {
      return(HGBaseTools.hashCode(getId()));
   }

   @Override
   public String toString() {
      return(HGBaseText.getText(getId()));
   }
}
