/*
 * Moves a FluidSlider's knob and value rectangles vertically on each animation frame, keeping
 * their x positions, then redraws the slider.
 */
package app.ui.slider

import android.animation.ValueAnimator
import com.ramotion.fluidslider.FluidSlider

class SliderAnimationListener(private val slider: FluidSlider, private val offset: Float) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        with(slider) {
            // The animator must emit Float values or this cast throws; the value rectangle's top
            // stays offset away from the knob's top.
            val newY = valueAnimator.animatedValue as Float
            knobRect.offsetTo(knobRect.left, newY)
            valueRect.offsetTo(valueRect.left, newY + offset)
            invalidate()
        }
    }
}
