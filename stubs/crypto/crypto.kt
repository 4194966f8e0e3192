// Stand-in for a media library's crypto data (outside code): wraps the platform MediaCodec.CryptoInfo.
package crypto

class CryptoData(val platformInfo: Any?)
