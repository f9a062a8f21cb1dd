/*
 * Loads all sketchbooks once at construction through SketchBookDAL and turns them into item view
 * models, flagging the selected one. setSelectedSketchbookId must be called before
 * buildSketchItemsViewModel. getSkechBookById searches the same loaded list.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChooseSketchbookViewModel {
    private Context context;
    private List<SketchBook> sketchBooks;
    private List<SketchbookItemViewModel> sketchbookItemViewModels;
    /**
     * Stays 0 until set, so a book with id 0 would be marked selected by default.
     */
    private int selectedSketchbookId;

    @Inject
    public ChooseSketchbookViewModel(Context context) {
        this.context = context;
        sketchbookItemViewModels = new ArrayList<>();
        // Read once; books added later are not seen by this instance.
        sketchBooks = SketchBookDAL.getInstance(this.context).getAll();
    }

    /**
     * Appends without clearing, so a second call duplicates every item. For example, with ids 1,
     * 2, 3 and 2 selected, it adds (1, false), (2, true) and (3, false).
     */
    public void buildSketchItemsViewModel(){
        for (SketchBook book : sketchBooks ){
            if (book.getId() ==  selectedSketchbookId){
                sketchbookItemViewModels.add(new SketchbookItemViewModel(book.getId(), book.getTitle(), true));
            }
            else {
                sketchbookItemViewModels.add(new SketchbookItemViewModel(book.getId(), book.getTitle(), false));
            }
        }
    }

    public void setSelectedSketchbookId(int selectedSketchbookId) {
        this.selectedSketchbookId = selectedSketchbookId;
    }

    public List<SketchbookItemViewModel> getSketchbookItemViewModelList() {
        return sketchbookItemViewModels;
    }

    /**
     * Linear search over the loaded books; returns the first match, or null when no id matches.
     */
    public SketchBook getSkechBookById(int sketchBookId){
        for (SketchBook sketchBook : sketchBooks){
            if (sketchBook.getId() == sketchBookId){
                return sketchBook;
            }
        }
        return null;
    }
}
