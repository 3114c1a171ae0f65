package com.pellevia.photoalbum.pelleviaUser.utils.memory

/**
 * Heap figures used to decide whether a decoded bitmap still fits in memory.
 */
class MemoryHelper private constructor() {

    /**
     * Bytes the heap can still take: its maximum less what is in use now.
     */
    fun availableMemory(): Long {
        val runtime = Runtime.getRuntime()
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
    }

    /**
     * Divisor that turns bytes into kilobytes in log lines.
     */
    fun sizeUnit(): Int = 1024

    companion object {
        val instance = MemoryHelper()
    }
}
