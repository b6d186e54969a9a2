/*
 * Mutable holder for one group of garbage: a display name, a path, a byte size, a count and the
 * set of file paths that GarbageCleaner deletes. Equality and the hash cover all five fields.
 */
package com.renrefen.clean.cleaner;

import java.util.Objects;
import java.util.Set;

public class GarbageItem {

    private String name;
    private String path;
    private long size;
    private int count;

    /**
     * Paths that GarbageCleaner.deleteFiles removes when this item is cleaned.
     */
    private Set<String> files;

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFiles(Set<String> files) {
        this.files = files;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GarbageItem item = (GarbageItem) o;
        return size == item.size &&
                count == item.count &&
                Objects.equals(name, item.name) &&
                Objects.equals(path, item.path) &&
                Objects.equals(files, item.files);
    }

    public Set<String> getFiles() {
        return files;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path, size, count, files);
    }

}
