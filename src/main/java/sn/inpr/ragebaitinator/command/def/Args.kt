package sn.inpr.ragebaitinator.command.def

/**
 * The parsed arguments of one command line, by parameter.
 */
class Args(
    private val values: Map<Parameter<*>, Any>,
    private val inputs: Map<Parameter<*>, String>,
) {
    /**
     * The parsed value, else the default; null if there is neither (e.g. no player matched).
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getOrNull(param: Parameter<T>): T? = (values[param] ?: param.default) as T?

    operator fun <T : Any> get(param: Parameter<T>): T =
        getOrNull(param) ?: throw IllegalStateException("No value for ${param.name}")

    /**
     * The text typed for [param], or null if it was left out.
     */
    fun input(param: Parameter<*>): String? = inputs[param]
}
