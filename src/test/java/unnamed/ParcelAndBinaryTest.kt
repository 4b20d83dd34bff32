/*
 * Checks parcel creators that read SafeParcel fields by id, and an UnsignedReader that turns
 * big-endian bytes into unsigned and fixed-point numbers. Parcels are written with
 * SafeParcelWriter inside an object header and rewound before reading; byte buffers are built from
 * small ints.
 */
package unnamed

import android.os.Parcel
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ParcelAndBinaryTest {

    private fun parcel(write: (Parcel) -> Unit): Parcel = Parcel.obtain().apply {
        val header = SafeParcelWriter.beginObjectHeader(this)
        write(this)
        SafeParcelWriter.finishObjectHeader(this, header)
        // Rewinds so the creator reads from the header at position 0.
        setDataPosition(0)
    }

    @Test
    fun creatorsReadTheirFieldsAndKeepDefaultsForAbsentOnes() {
        val info = AdInfoCreator().createFromParcel(parcel {
            SafeParcelWriter.writeString(it, 1, "banner", false)
            SafeParcelWriter.writeInt(it, 2, 7)
            // AdInfo reads no field 9, and it comes before field 3, so reading must go by field id
            // and skip unknown ones.
            SafeParcelWriter.writeInt(it, 9, 99)
            SafeParcelWriter.writeLong(it, 3, 1234L)
        }) as AdInfo
        assertEquals(Triple("banner", 7, 1234L), Triple(info.text, info.intValue, info.longValue))
        val partial = AdInfoCreator().createFromParcel(parcel { SafeParcelWriter.writeString(it, 1, "only", false) }) as AdInfo
        // Absent fields keep their defaults: 0 for the int and -1 for the long.
        assertEquals(Triple("only", 0, -1L), Triple(partial.text, partial.intValue, partial.longValue))

        val holder = StringParcelCreator().createFromParcel(parcel {
            // Field 1 is skipped and only field 15 fills text; an empty parcel leaves text null.
            SafeParcelWriter.writeString(it, 1, "skipped", false)
            SafeParcelWriter.writeString(it, 15, "kept", false)
        }) as StringHolder
        assertEquals("kept", holder.text)
        assertNull((StringParcelCreator().createFromParcel(parcel {}) as StringHolder).text)
    }

    /**
     * Each int is cut to its low byte, so 0xff is stored as -1.
     */
    private fun bytes(vararg values: Int): ByteBuffer = ByteBuffer.wrap(ByteArray(values.size) { values[it].toByte() })

    @Test
    fun unsignedReaderReadsUnsignedAndFixedPointValues() {
        // Big-endian: 1 * 256 + 2 gives 258.
        assertEquals(258, UnsignedReader.readUInt16(bytes(1, 2)))
        // Four 0xff bytes read as 2^32 - 1, not -1.
        assertEquals(4294967295L, UnsignedReader.readUInt32(bytes(0xff, 0xff, 0xff, 0xff)))
        assertEquals((1L shl 32) + 2, UnsignedReader.readUInt64(bytes(0, 0, 0, 1, 0, 0, 0, 2)))
        // In 16.16 fixed point the integer part 1 plus 0x8000 / 65536 = 0.5 gives 1.5; in 2.30,
        // 0x40000000 / 2^30 gives 1.0.
        assertEquals(1.5, UnsignedReader.readFixed1616(bytes(0, 1, 0x80, 0)), 0.0)
        assertEquals(1.0, UnsignedReader.readFixed230(bytes(0x40, 0, 0, 0)), 0.0)
        assertEquals(255, UnsignedReader.unsignedByte(-1))
        try {
            // A high word with its top bit set, 2^31, must throw a RuntimeException.
            UnsignedReader.readUInt64(bytes(0x80, 0, 0, 0, 0, 0, 0, 0))
            throw AssertionError("a high word of 2^31 is rejected")
        } catch (expected: RuntimeException) {
        }
    }
}
