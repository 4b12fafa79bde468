/*
 * Serializable holder for a list of loadDirP.Dinfo entries. The setter stores the list reference
 * it is given, and the getter returns that same reference.
 */
package com.pridero.index.bean;

import com.pridero.p1.loadDirP;

import java.io.Serializable;
import java.util.List;

public class Dirpcopy implements Serializable {
   private List<loadDirP.Dinfo> DirArray;

    public List<loadDirP.Dinfo> getDirArray() {
        return DirArray;
    }

    public void setDirArray(List<loadDirP.Dinfo> dirArray) {
        DirArray = dirArray;
    }
}
