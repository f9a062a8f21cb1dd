/*
 * Undo and redo for photo-overlay edits, storing each edit as a pair of sketch copies taken before
 * and after it. Callers call saveOldToStack before an edit and saveNewToStack after it; undo and
 * redo then move pairs between the two stacks and reload the view model. The listener is told when
 * either stack becomes empty or non-empty.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.util.Pair;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoOverlayUndoManager {

	/**
	 * Each pair is (before edit, after edit); the last element is the top of the stack.
	 */
	List<Pair<Sketch, Sketch>>		undoStack	= new ArrayList<Pair<Sketch, Sketch>>();
	List<Pair<Sketch, Sketch>>		redoStack	= new ArrayList<Pair<Sketch, Sketch>>();

	PhotoOverlayViewModel			viewModel;

	private Sketch					beforeSketch, afterSketch;

	/**
	 * Set by update and cleared by undo, redo and a successful save.
	 */
	private boolean					updated;
	private onUndoStateListener	listener;

	public PhotoOverlayUndoManager(PhotoOverlayViewModel viewModel,
			onUndoStateListener listener) {
		this.viewModel = viewModel;
		this.listener = listener;
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public void clear() {
		undoStack.clear();
		redoStack.clear();
		listener.canUndo(false);
		listener.canRedo(false);
	}

	public boolean isUpdated() {
		return updated;
	}

	public void redo() {
		updated = false;
		// Must only be called with a non-empty redo stack; remove(-1) throws
		// IndexOutOfBoundsException.
		Pair<Sketch, Sketch> sketches = redoStack.remove(redoStack.size() - 1);
		// The restored sketch keeps the title and description of the before copy, so redo does not
		// change them.
		sketches.second.setTitle(sketches.first.getTitle());
		sketches.second.setDescription(sketches.first.getDescription());
		// The view model gets copyTo() of the stored sketch rather than the stored object itself.
		viewModel.setSketch(sketches.second.copyTo());

		if (redoStack.size() == 0) {
			listener.canRedo(false);
		}
		undoStack.add(sketches);
		listener.canUndo(true);

	}

	/**
	 * On failure the before copy is discarded and neither stack changes; the temporary copies are
	 * always cleared.
	 */
	public void saveNewToStack(boolean success) {
		if (success) {
			updated = false;
			afterSketch = viewModel.getCopySketch();
			undoStack.add(new Pair<Sketch, Sketch>(beforeSketch, afterSketch));
			listener.canUndo(true);
			// A new edit makes every redo entry stale, so the redo stack is emptied.
			redoStack.clear();
			listener.canRedo(false);
		}
		afterSketch = null;
		beforeSketch = null;
	}

	public void saveOldToStack() {
		beforeSketch = viewModel.getCopySketch();
	}

	public void undo() {
		updated = false;
		// Same precondition as redo: calling on an empty undo stack throws.
		Pair<Sketch, Sketch> sketches = undoStack.remove(undoStack.size() - 1);
		// The reverted sketch keeps the title and description of the after copy, so undo does not
		// change them.
		sketches.first.setTitle(sketches.second.getTitle());
		sketches.first.setDescription(sketches.second.getDescription());
		viewModel.setSketch(sketches.first.copyTo());

		if (undoStack.size() == 0) {
			listener.canUndo(false);
		}
		redoStack.add(sketches);
		listener.canRedo(true);

	}

	/**
	 * Copies title, description and each note's colour and text from the given sketch into the
	 * latest after snapshot, so undo and redo keep these edits. Notes are matched by index up to
	 * the snapshot's count, so the given sketch must have at least that many notes.
	 */
	public void update(Sketch sketch) {

		updated = true;
		if (undoStack.size() > 0) {
			Sketch sk = undoStack.get(undoStack.size() - 1).second;
			sk.setDescription(sketch.getDescription());
			sk.setTitle(sketch.getTitle());
			for (int i = 0; i < sk.getNotes().size(); i++) {
				SketchNote unu = sketch.getNotes().get(i);
				SketchNote doi = sk.getNotes().get(i);
				doi.setColor(unu.getColor());
				doi.setText(unu.getText());
			}
		}

	}

	public static interface onUndoStateListener {
		public void canUndo(boolean status);

		public void canRedo(boolean status);
	}

}
