package app.autotask.card;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.miui.autotask.taskitem.TaskItem;

/**
 * Created anew on every bindHolder call, so the item it carries is always the one the row was last
 * bound to.
 */
public final class  CheckChangeListener implements OnCheckedChangeListener {
   public final TaskItem item;

   public  CheckChangeListener(TaskItem item) {
      this.item = item;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Forwards the change to CheckableTaskAdapter, which stores isChecked on the captured
      // TaskItem.
      CheckableTaskAdapter.dispatchItemChecked(this.item, buttonView, isChecked);
   }
}
