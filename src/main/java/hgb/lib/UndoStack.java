/*
 * Holds cloned snapshots for undo and redo; an index of -1 means no undo is in progress, otherwise
 * it points at the snapshot last returned. Undo steps back and, on its first step, stores a clone
 * of the caller's live state, which redo returns after it passes the last snapshot.
 */
package hgb.lib;

import java.util.ArrayList;

public class UndoStack<T extends UndoStack.Undoable<T>> {

   public interface Undoable<T> {
      T getClone();
   }

   private ArrayList<T> undoStack = new ArrayList<>();
   private int currentStateIndex;
   private T currentState;

   public UndoStack() {
      resetIndex();
   }

   private void resetIndex() {
      currentStateIndex = -1;
   }

   private T cloneState(T state) {
      if (state == null) {
         return null;
      }
      return state.getClone();
   }

   public void addState(T state) {
      if (state == null) {
         throw new IllegalArgumentException("state must not be null");
      }
      if (currentStateIndex > -1) {
         // after an undo, drop the redo states; the state at the current index is kept as undo point
         int stackSize = undoStack.size();
         for (int index = stackSize-1; index > currentStateIndex; index--) {
            undoStack.remove(index);
         }
         resetIndex();
         currentState = null;
      } else {
         // Snapshots are appended only while no undo is in progress; the clone keeps later edits
         // to the caller's object out of the stack.
         undoStack.add(cloneState(state));
      }
   }

   public boolean isUndoAvailable() {
      // With the index at 0 the oldest snapshot has already been returned, so no further undo
      // exists.
      if (undoStack.size() > 0 && (currentStateIndex == -1 || currentStateIndex > 0)) {
         return true;
      }
      return false;
   }

   public boolean isRedoAvailable() {
      if (currentStateIndex >= 0) {
         return true;
      }
      return false;
   }

   public T performUndo(T currentState) throws IllegalStateException, IllegalArgumentException {
      if (!isUndoAvailable()) {
         throw new IllegalStateException("undo is currently not available");
      }
      if (currentState == null && this.currentState == null) {
         throw new IllegalArgumentException("currentState must not be null");
      }
      // Only the first undo of a sequence captures the live state, so later calls may pass null.
      if (this.currentState == null) {
         this.currentState = cloneState(currentState);
      }
      if (currentStateIndex == -1) {
         currentStateIndex = undoStack.size() - 1;
      } else {
         currentStateIndex--;
      }
      return cloneState(undoStack.get(currentStateIndex));
   }

   public T performRedo() throws IllegalStateException {
      if (!isRedoAvailable()) {
         throw new IllegalStateException("redo is currently not available");
      }
      T redoState;
      // Example: snapshots [A,B] while editing C; two undos give B then A, a redo gives B, and the
      // next redo returns C and resets the index to -1.
      if (currentStateIndex == undoStack.size()-1) {
         redoState = cloneState(this.currentState);
         this.currentState = null;
         resetIndex();
      } else {
         currentStateIndex++;
         redoState = cloneState(undoStack.get(currentStateIndex));
      }
      return redoState;
   }

   public void clear() {
      undoStack.clear();
      resetIndex();
      currentState = null;
   }

}
