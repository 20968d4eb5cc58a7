package obvaria.badshah.pokemonvoices

import obvaria.badshah.pokemonvoices.interfaces.ResultListener

/**
 * Drives a download progress bar. doTheMagic moves the shown value towards the given percentage
 * one step at a time on a worker thread, reporting each value to listener.onResultGot; complete is
 * true once 100 is reached. A lower value (such as the reset to 0) is reported at once.
 */
class ProgressBarData(private val listener: ResultListener) {

    @Volatile
    private var currentProgress = 0
    private var stepper: Thread? = null

    fun doTheMagic(progress: Int) {
        // A newer target replaces the one still being stepped towards.
        stepper?.interrupt()
        if (progress <= currentProgress) {
            currentProgress = progress
            listener.onResultGot(progress, progress >= 100)
            return
        }
        stepper = Thread {
            try {
                while (currentProgress < progress) {
                    currentProgress++
                    listener.onResultGot(currentProgress, currentProgress >= 100)
                    Thread.sleep(STEP_DELAY)
                }
            } catch (e: InterruptedException) {
            }
        }
        stepper!!.start()
    }

    companion object {
        /**
         * Milliseconds between two one-percent steps.
         */
        private const val STEP_DELAY = 10L
    }
}
