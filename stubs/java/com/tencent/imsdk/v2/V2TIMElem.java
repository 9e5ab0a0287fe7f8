// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): base of message elements; a message holds a first element and a chain of appended ones.
package com.tencent.imsdk.v2;

public class V2TIMElem {
    V2TIMElem next;
    transient V2TIMMessage owner;

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        public V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() { return currentSize; }
        public long getTotalSize() { return totalSize; }
    }

    public void appendElem(V2TIMElem elem) {
        if (elem == null) return;
        V2TIMElem tail = this;
        while (tail.next != null) tail = tail.next;
        tail.next = elem;
        elem.owner = owner;
    }

    public V2TIMElem getNextElem() {
        return next;
    }
}
