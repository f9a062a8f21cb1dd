/*
 * Records sketch edits as pairs of before and after copies taken from the SketchViewModel and
 * moves them between an undo stack and a redo stack. A caller brackets each edit with
 * saveOldToStack before it and saveNewToStack after it. undo restores the before copy and redo
 * restores the after copy, and both report stack state to the listener. update keeps the newest
 * after copy's height and text in line with the live sketch.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.util.Pair;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.util.ArrayList;
import java.util.List;

public class UndoManager {
	
	private Sketch oldSketch;
	private Sketch newSketch;
	List<Pair<Sketch,Sketch>> undoStack = new ArrayList<Pair<Sketch,Sketch>>(); 
	List<Pair<Sketch,Sketch>> redoStack = new ArrayList<Pair<Sketch,Sketch>>();
	SketchViewModel sketchViewModel;
	private onUndoStateListener listener;
	public interface onUndoStateListener{
		public void canUndo(boolean state);
		public void canRedo(boolean state);
	}
	
	public UndoManager(SketchViewModel sketchViewModel,onUndoStateListener listener){
		this.sketchViewModel = sketchViewModel;
		this.listener = listener;
	}
	public boolean canUndo(){
		return !undoStack.isEmpty();
	}	

	/**
	 * The redo stack must not be empty, since removing index -1 throws. Title and description are
	 * copied from the before copy onto the after copy before it is restored.
	 */
	public void redo(){
		updated = false;
		Pair<Sketch,Sketch> item = redoStack.remove(redoStack.size()-1);
		item.second.setTitle(item.first.getTitle());
		item.second.setDescription(item.first.getDescription());
		sketchViewModel.setSketch(item.second.copyTo());
		if(redoStack.size()==0){
			listener.canRedo(false);
		}
		undoStack.add(item);
		listener.canUndo(true);
	}
	/**
	 * A pair is pushed only if saveOldToStack ran first and shouldSave is true, and pushing
	 * empties the redo stack. Both pending copies are reset either way.
	 */
	public void saveNewToStack(boolean shouldSave, boolean isMeasured){
		if(oldSketch!=null && shouldSave){
			updated = false;
			newSketch = sketchViewModel.getCopySketch();
			newSketch.setMeasuredCopy(isMeasured);
			undoStack.add(new Pair<Sketch, Sketch>(oldSketch, newSketch));
			listener.canUndo(true);
			redoStack.clear();
			listener.canRedo(false);
		}
		this.newSketch = null;
		this.oldSketch = null;
	}
	public void saveOldToStack(boolean isMeasured){
		oldSketch = sketchViewModel.getCopySketch();
		oldSketch.setMeasuredCopy(isMeasured);
	}
	/**
	 * The undo stack must not be empty (check canUndo). The after copy's title and description are
	 * carried onto the restored before copy.
	 */
	public void undo(){
		updated  = false;
		Pair<Sketch,Sketch> item = undoStack.remove(undoStack.size()-1);
		item.first.setTitle(item.second.getTitle());
		item.first.setDescription(item.second.getDescription());
		sketchViewModel.setSketch(item.first.copyTo());
		if(undoStack.size()==0){
			listener.canUndo(false);
		}
		redoStack.add(item);
		listener.canRedo(true);
	}
	/**
	 * Pops the latest pair without adding it to the redo stack, so that step cannot be redone, and
	 * restores its before copy marked as not measured.
	 */
	public void undoProgrammaticaly(){
		updated = false;
		Pair<Sketch,Sketch> item = undoStack.remove(undoStack.size()-1);
		item.first.setTitle(item.second.getTitle());
		item.first.setDescription(item.second.getDescription());
		if(undoStack.size()==0){
			listener.canUndo(false);
		}
		Sketch Undolast = item.first.copyTo();
		Undolast.setMeasuredCopy(false);
		sketchViewModel.setSketch(Undolast);
	}
	private boolean updated = false;
	/**
	 * The given sketch must have at least as many lines as the stored after copy, since lines are
	 * matched by index.
	 */
	public void update(Sketch sketch){
		
		if(sketch.getShape().getLines().size()>0)
		{
			updated = true;
		}
		if(undoStack.size()>0){
			Sketch result = undoStack.get(undoStack.size()-1).second;
			result.getShape().setHeight(sketch.getShape().getHeight());
			result.setDescription(sketch.getDescription());
			result.setTitle(sketch.getTitle());
			for(int i = 0; i < result.getShape().getLines().size(); i++){
				SketchLine line = sketch.getShape().getLines().get(i);
				SketchLine resultLine = result.getShape().getLines().get(i);
				resultLine.setTitle(line.getTitle());
				resultLine.setDescription(line.getDescription());
			}
		}
	}
	public boolean updated(){
		return updated;
	}
}
