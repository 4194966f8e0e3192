// Stand-in for a job library (outside code): a job task and its registrar.
package jobs

class JobTask(val registrar: JobRegistrar)

/** [builder] is the transport.JobSpec of the job. */
class JobRegistrar(val builder: Any?)
