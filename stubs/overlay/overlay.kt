// Stand-in for a map tile-overlay library (outside code): the overlay option setters.
package overlay

interface OverlaySink {
    fun setZIndex(f: Float)
    fun setTransparency(alpha: Float)
    fun setFadeIn(enabled: Boolean)
    fun setVisible(visible: Boolean)
}
